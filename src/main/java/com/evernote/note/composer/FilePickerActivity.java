/*
 * Lets the user browse directories starting at sdcard and pick one file, which is returned to the
 * caller as the activity result. An optional comma-separated "filter" extra configures the
 * FilePickerNavigator, which tracks the current directory; the adapter is pointed at that
 * directory after every move. Tapping a directory descends, Back climbs until the root, and
 * tapping a file builds a result intent with its URI, name, size and MIME type, then finishes.
 */
package com.evernote.note.composer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.filepicker.FilePickerAdapter;
import com.evernote.ui.filepicker.FilePickerDirectory;
import com.evernote.ui.filepicker.FilePickerNavigator;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.FileUtils;
import com.evernote.util.MimeTypes;
import com.evernote.util.StringUtils;
import com.evernote.util.UsageTracker;

import org.a.a.m;

import java.io.File;

/**
 * Displays the files in a directory
 * 
 */
public class FilePickerActivity extends ListActivity {

  private static final m log = LoggerFactory.getLogger(FilePickerActivity.class);

  FilePickerNavigator pickerState;
  FilePickerAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    log.d("FilePickerView.onCreate");
    
    Bundle extras = getIntent().getExtras();
    // The filter extra is split on commas, so "jpg,png" gives two entries; with no extras at all,
    // the navigator gets null.
    String filters[] = extras != null ? extras.getString("filter").split(",") : null;

    pickerState = new FilePickerNavigator(filters);

    pickerState.navigateTo("sdcard");
    adapter = new FilePickerAdapter(this);
    adapter.setDirectory(pickerState.getCurrent());
    setListAdapter(adapter);
    updateTitle();
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    FilePickerDirectory dir = pickerState.getCurrent();
    // Taps at or beyond the entry count are ignored; directories occupy the first positions, so a
    // file's index is its position minus the directory count.
    if(position < dir.getEntryCount()) {
      if(dir.isDirectoryAt(position)) {
        pickerState.select(position);
        adapter.setDirectory(pickerState.getCurrent());
        updateTitle();
        onContentChanged();
      } else {
        String path = dir.getFileAt(position - dir.getDirectoryCount()).getPath();
        openFile(path);
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = true;
    // Back only climbs while below the root; at the root it falls through to the default key
    // handling.
    if(keyCode == KeyEvent.KEYCODE_BACK && !pickerState.isAtRoot()) {
      goUp();
    } else {
      ret = super.onKeyDown(keyCode, event);
    }
    return ret;
  }	

  /**
   * Any exception while building the result shows its text as a toast and leaves the picker open,
   * with no result set.
   */
  private void openFile(String path) {
    try {
      File file = new File(path);
      Intent data = new Intent();
      data.setData(Uri.fromFile(file));

      data.putExtra("title", StringUtils.getFileName(path));
      data.putExtra("meta", UiHelper.formatFileSize(FileUtils.getFileLength(path)));
      data.putExtra("mimetype", MimeTypes.getMimeTypeForFile(path));

      setResult(Activity.RESULT_OK, data);
      finish();
    } catch(Exception e) {
      showError(e.toString());
    }
  }

  private void goUp() {
    pickerState.navigateUp();
    adapter.setDirectory(pickerState.getCurrent());
    updateTitle();
    onContentChanged();
  }

  private void updateTitle() {
    setTitle(pickerState.getCurrent().getPath());
  }
  
  private void showError(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    LoginInfo info = AccountManager2.getInstance().getActiveAccountInfo();
    // Login usage is recorded on every resume, but only when an active account exists.
    if (info != null) UsageTracker.getInstance().recordLogin(info);
  }
}
