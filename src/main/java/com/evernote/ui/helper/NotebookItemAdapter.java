/*
 * Builds a fixed list in the constructor by querying two content uris, each sorted
 * case-insensitively by its own name column. Personal notebooks are added first and linked
 * notebooks after them. Rows use the platform's single-choice layout. findSelectedIndex lets a
 * dialog check the row whose guid matches the one passed in.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ArrayAdapter;

import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.Notebooks;

/** The single-choice list of the notebook chooser: personal notebooks, then linked ones, by name. */
public final class NotebookItemAdapter extends ArrayAdapter<NotebookChoice> {
  private final String selectedGuid;

  public NotebookItemAdapter(Activity activity, String selectedGuid) {
    super(activity, android.R.layout.select_dialog_singlechoice, android.R.id.text1);
    this.selectedGuid = selectedGuid;
    addAll(activity, Notebooks.uri, "name", false);
    addAll(activity, LinkedNotebooks.uri, "share_name", true);
  }

  private void addAll(Activity activity, Uri uri, String nameColumn, boolean linked) {
    // Both queries run synchronously in the constructor, on the thread that creates the adapter.
    Cursor cursor = activity.getContentResolver().query(uri, new String[] {"guid", nameColumn}, null, null,
        nameColumn + " COLLATE NOCASE");
    // A null cursor skips that source only, so the other list is still added.
    if (cursor == null) {
      return;
    }
    try {
      while (cursor.moveToNext()) {
        add(new NotebookChoice(cursor.getString(0), cursor.getString(1), linked));
      }
    } finally {
      cursor.close();
    }
  }

  /** The position of the notebook given at construction, or -1. */
  public final int findSelectedIndex() {
    for (int i = 0; i < getCount(); i++) {
      // The first matching row wins, so a guid present in both sources selects the personal
      // notebook.
      if (getItem(i).guid.equals(selectedGuid)) {
        return i;
      }
    }
    return -1;
  }
}
