package com.tools.netgel.netx;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserActivity extends BaseActivity
{
  TextView pathText;
  File currentDir;
  FileListAdapter adapter;
  private ListView fileList;

  void fillFileChooser(File f)
  {
    // listFiles() returns null when f is not a readable directory. dirs.length then throws inside
    // the try, the catch logs it, and the list holds at most the ".." row.
    File[] dirs = f.listFiles();
    setTitle("Current Dir: " + f.getName());

    List dir = new ArrayList();
    List fls = new ArrayList();

    try
    {
      int count = dirs.length; for (int index = 0; index < count; index++) { File ff = dirs[index];

        if (ff.isDirectory())
        {
          File[] fbuf = ff.listFiles();
          // A subfolder that cannot be listed counts as 0 items instead of failing the whole
          // listing.
          int num_item =  0;
          if(fbuf != null)
          {
            num_item =fbuf.length;
          }

          String num_item_str = String.valueOf(num_item);


          if (num_item == 1) {
            num_item_str = num_item_str + " " + getResources().getString(R.string.item);
          }
          else {
            num_item_str = num_item_str + " " + getResources().getString(R.string.items);
          }
          dir.add(new FileEntry(ff.getName(), num_item_str, ff.getAbsolutePath(), R.drawable.folder, Kind.Directory));
        }
        else
        {
          // Only names ending in ".csv" or ".CSV" are listed; other files, and mixed case such as
          // ".Csv", are skipped.
          if ((ff.getName().endsWith(".csv")) || (ff.getName().endsWith(".CSV"))) {
            fls.add(new FileEntry(ff.getName(), ff.length() + " " + getResources().getString(R.string.size), ff.getAbsolutePath(), R.drawable.csv, Kind.File));
          }

        }

      }

    }
    catch (Exception e)
    {
      Logger.log("FileChooser.fillFileChooser", e.getMessage());
    }

    // Folders and files are sorted separately by FileEntry's natural order, then the files are
    // appended, so every folder comes before every file.
    Collections.sort(dir);
    Collections.sort(fls);
    dir.addAll(fls);

    if (!f.getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getPath()))
    {
      // Inserted after sorting so the ".." row always stays first.
      dir.add(0, new FileEntry("..", "", f.getParent(), R.drawable.empty, Kind.Up));
    }
    adapter = new FileListAdapter(this, this, R.layout.file, dir);
    fileList.setAdapter(adapter);
  }

  public void Back(View view)
  {
    finish();
  }

  @Override
  public void onBackPressed()
  {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_file_chooser);

    LinearLayout fileChooserLinearLayout = (LinearLayout)findViewById(R.id.linearLayoutMain);
    fileChooserLinearLayout.setBackgroundColor(Theme.backgroundColor);

    LinearLayout fileChooserPathLinearLayout = (LinearLayout)findViewById(R.id.linearLayout);
    fileChooserPathLinearLayout.setBackgroundColor(Theme.accentColor);
    pathText = ((TextView)findViewById(R.id.textViewPath));

    // Must be assigned before any fillFileChooser call, because that call sets this list's
    // adapter.
    fileList = ((ListView)findViewById(R.id.listView));
    fileList.setDivider(null);
    fileList.setDividerHeight(0);
    fileList.setBackgroundColor(Theme.backgroundColor);
    fileList.setOnItemClickListener(new FileChooserItemClickListener(this));
    setLanguage(MainActivity.networkKey);

    currentDir = new File(Environment.getExternalStorageDirectory().getPath());
    pathText.setText(Environment.getExternalStorageDirectory().getPath());
    fillFileChooser(currentDir);
  }
}
