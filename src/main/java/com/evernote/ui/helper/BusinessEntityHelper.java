package com.evernote.ui.helper;

import android.content.Context;
import android.database.Cursor;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.publicinterface.LinkedNotebooks;

import java.util.ArrayList;

/**
 * The notebooks of the user's business: the joined notebooks whose rows carry a business id.
 */
public class BusinessEntityHelper extends NotebookListAdapter {
  public BusinessEntityHelper(Context context) {
    super(context);
    titleResId = R.string.business_notebooks;
    countColumn = "notecount/true";
    sizeColumn = "size/true";
  }

  @Override
  protected NotebookItem newItem() {
    return new BusinessNotebookEntry(this);
  }

  @Override
  protected NotebookItem newItem(String name, String guid, int count, boolean offline, String userName, int syncState,
      com.evernote.edam.type.NotebookRestrictions permissions, int usn, String notebookGuid, boolean dirty, int businessId) {
    return new BusinessNotebookEntry(this, name, guid, count, offline, userName, syncState, permissions, usn,
        notebookGuid, dirty, businessId);
  }

  /** Marks every business notebook of the list for offline use. */
  public final void selectAll() {
    prepare();
  }

  public static boolean isBusinessNotebook(Context context, String guid) {
    Cursor c = context.getContentResolver().query(LinkedNotebooks.CONTENT_URI, new String[] { "guid" },
        "guid=? AND business_id>0", new String[] { guid }, null);
    if (c == null) {
      return false;
    }
    try {
      return c.moveToFirst();
    } finally {
      c.close();
    }
  }

  /** The guids of the business notebooks in the account of the given user (its own database). */
  public static ArrayList<String> getBusinessNotebookGuids(Context context, int userId) {
    ArrayList<String> guids = new ArrayList<String>();
    AccountInfo account = AccountManager2.getInstance().getAccountById(userId);
    Cursor c = null;
    try {
      c = account == null ? null : account.getDbHelper().getReadableDatabase().query("linked_notebooks",
          new String[] { "guid" }, "business_id>0", null, null, null, null);
    } catch (Exception e) {
      // the account's database can't be opened: no guids
    }
    if (c != null) {
      try {
        while (c.moveToNext()) {
          guids.add(c.getString(0));
        }
      } finally {
        c.close();
      }
    }
    return guids;
  }
}
