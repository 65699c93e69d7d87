/*
 * Builds the rows of the file chooser list from a list of FileEntry objects. getView reuses a
 * recycled row when it is given one and otherwise inflates the row layout. It then sets the themed
 * background, icon tint, icon, name and description from the entry at that position.
 */
package com.tools.netgel.netx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class FileListAdapter extends ArrayAdapter {

    final FileChooserActivity activity;
    private Context context;
    private int layoutResId;
    /**
     * This is the same list reference handed to the ArrayAdapter superclass. getFileItem and
     * getView read it directly and cast each element to FileEntry.
     */
    private List items;

    public FileListAdapter(FileChooserActivity activity, Context context, int layoutResource, List objects) {

        super(context, layoutResource, objects);
        this.activity = activity;
        this.context = context;
        this.layoutResId = layoutResource;
        this.items = objects;
    }

    public FileEntry getFileItem(int i) {

        return (FileEntry) items.get(i);
    }

    @Override
    public Object getItem(int i) {

        return getFileItem(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Recycled rows keep their old views, so every theme colour is set again on each call, not
        // only after inflating.
        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
        }
        FileEntry item = (FileEntry) items.get(position);
        // A null entry returns the row unchanged, so a recycled row still shows its previous
        // content.
        if (item != null) {

            // Background
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            // Unlike the two text views, the layout and icon are not null-checked, so the row
            // layout must contain them.
            linearLayout.setBackgroundResource(Theme.clickBackground);
            // Icon
            ImageView imageView = (ImageView) view.findViewById(R.id.fileImageView);
            imageView.setColorFilter(Theme.iconTint);
            TextView textView = (TextView) view.findViewById(R.id.fileTextView);
            TextView itemTextView = (TextView) view.findViewById(R.id.itemTextView);
            imageView.setImageResource(item.getIconResource());
            if (textView != null) {

                textView.setText(item.getName());
                textView.setTextColor(Theme.accentColor);
            }
            if (itemTextView != null) {

                itemTextView.setText(item.getDescription());
                itemTextView.setTextColor(Theme.secondaryTextColor);
            }
        }
        return view;
    }
}
