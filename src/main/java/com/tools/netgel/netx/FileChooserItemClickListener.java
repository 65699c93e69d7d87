/*
 * Handles a tap in the file chooser list. A directory or up entry moves the chooser to that path
 * and refills the list. Any other entry ends the activity with its directory and file name as the
 * result.
 */
package com.tools.netgel.netx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileChooserItemClickListener implements AdapterView.OnItemClickListener {
    final FileChooserActivity activity;

    FileChooserItemClickListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        FileEntry fileEntry = activity.adapter.getFileItem(position);
        if ((fileEntry.getType() == Kind.Directory) || (fileEntry.getType() == Kind.Up)) {
            if (fileEntry.getPath() != null) {
                activity.currentDir = new File(fileEntry.getPath());
                activity.pathText.setText(fileEntry.getPath());
                activity.fillFileChooser(activity.currentDir);
            } else {
                // A directory or up entry with no path closes the chooser without setting a result
                // here.
                activity.finish();
            }
        } else {
            Intent intent = new Intent();
            // The returned path is the current directory. The file name travels separately under
            // "fileName".
            intent.putExtra("path", activity.currentDir.toString());
            intent.putExtra("fileName", fileEntry.getName());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
