/*
 * Changes the shortcut list through the content provider inside an AsyncTask, with each subclass
 * supplying the actual insert or delete. doInBackground runs change. Only when that reports
 * success does it write a log row, stamp the account's local update time and reload the notebook
 * cache. onPostExecute then broadcasts SHORTCUTS_UPDATED after a success and calls the Refreshable
 * in every case.
 */
package com.evernote.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.ShortcutsLogUris;

/**
 * Adds and removes the user's shortcuts (notes, notebooks, tags, stacks) off the UI thread.
 */
public final class ShortcutUtils {
  static final org.a.a.m LOG = LoggerFactory.getLogger(ShortcutUtils.class.getSimpleName());

  /**
   * One change of the shortcut list; when it took effect, a shortcuts-log row marks it for the next
   * sync, the local update time and the shortcut cache are renewed and the UI is told. The caller
   * is refreshed either way.
   */
  abstract static class ShortcutTask extends AsyncTask<Void, Void, Boolean> {
    final Context context;
    final AccountInfo account;
    final String type;
    final String identifier;
    final String linkedNotebookGuid;
    final Refreshable callback;

    ShortcutTask(Context context, AccountInfo account, String type, String identifier,
        String linkedNotebookGuid, boolean isLinked, Refreshable callback) {
      // Holding the application context keeps the task from holding the caller's activity while it
      // runs.
      this.context = context.getApplicationContext();
      this.account = account;
      this.type = type;
      this.identifier = identifier;
      this.linkedNotebookGuid = linkedNotebookGuid;
      this.callback = callback;
    }

    /**
     * Performs the insert or delete and returns whether a row changed; false skips the log,
     * timestamp and cache steps.
     */
    abstract boolean change(ContentResolver resolver);

    @Override
    protected final Boolean doInBackground(Void... params) {
      try {
        ContentResolver resolver = context.getContentResolver();
        if (!change(resolver)) {
          return false;
        }
        // The log row names the shortcut by the same type, identifier and linked notebook used for
        // the change.
        ContentValues log = new ContentValues();
        log.put("shortcut_type", type);
        log.put("identifier", identifier);
        log.put("linked_notebook_guid", linkedNotebookGuid);
        log.put("caused_local_modification", 1);
        resolver.insert(ShortcutsLogUris.uri, log);
        // A null account only skips the timestamp; the log row and cache reload still happen.
        if (account != null) {
          account.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
        }
        Evernote.loadNotebookCache(context, true);
        return true;
      } catch (Exception e) {
        LOG.b("shortcut " + type + " " + identifier + " not changed", e);
        return false;
      }
    }

    @Override
    protected final void onPostExecute(Boolean changed) {
      // doInBackground returns only true or false, never null, so this unboxing cannot fail.
      if (changed) {
        context.sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
      }
      if (callback != null) {
        callback.refresh();
      }
    }
  }

  /** Adds the shortcut at the end of the list. */
  public static class ShortcutAdditionTask extends ShortcutTask {
    public ShortcutAdditionTask(Context context, AccountInfo account, String type, String identifier,
        String linkedNotebookGuid, boolean isLinked, Refreshable callback) {
      super(context, account, type, identifier, linkedNotebookGuid, isLinked, callback);
    }

    @Override
    final boolean change(ContentResolver resolver) {
      // count stays 0 when the query gives no cursor, so the new shortcut then gets order 1.
      int count = 0;
      Cursor cursor = resolver.query(ShortcutUris.shortcuts, null, null, null, null);
      if (cursor != null) {
        count = cursor.getCount();
        cursor.close();
      }
      ContentValues values = new ContentValues();
      // The order is one past the current row count, e.g. three existing shortcuts give order 4,
      // placing the new one last.
      values.put("shortcut_order", count + 1);
      values.put("shortcut_type", type);
      values.put("identifier", identifier);
      values.put("linked_notebook_guid", linkedNotebookGuid);
      return resolver.insert(ShortcutUris.shortcuts, values) != null;
    }
  }

  /** Removes the shortcut of this type and identifier. */
  public static class ShortcutDeletionTask extends ShortcutTask {
    public ShortcutDeletionTask(Context context, AccountInfo account, String type, String identifier,
        String linkedNotebookGuid, boolean isLinked, Refreshable callback) {
      super(context, account, type, identifier, linkedNotebookGuid, isLinked, callback);
    }

    @Override
    final boolean change(ContentResolver resolver) {
      // Matches by type and identifier only, so the linked notebook guid plays no part and every
      // matching row is removed; deleting zero rows counts as no change.
      return resolver.delete(ShortcutUris.shortcuts, "shortcut_type=? AND identifier=?",
          new String[] { type, identifier }) > 0;
    }
  }
}
