package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.e.e.cc;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.ShortcutsLogUris;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.ui.helper.SyncScheduler;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.ThumbnailUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends IntentService {

  private final static org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());

  private static boolean syncCancelled = false;

  public static int syncCount = 0;

  public static final String[] NOTE_PROJECTION2 = new String[]{"notes.guid", "notes.usn", "snippets_table.mime_type"};
  public static final String[] NOTE_RESOURCE_PROJECTION = new String[]{"notes.guid", "notes.usn", "resources.mime", "resources.width", "resources.height", "resources.length"};
  public static final String[] LINKED_RESOURCE_PROJECTION = new String[]{
          "linked_notes.guid", "linked_notes.usn", "linked_resources.mime", "linked_resources.width",
          "linked_resources.height", "linked_resources.length"
  };
  private SyncSession account;
  private ResultHolder syncClient;
  private AccountInfo account2;

  private void upgradeThumbnails() {
    try {
      LOG.a((Object) "upgradeThumbnailMimeInfo()");
      System.currentTimeMillis();
      SQLiteDatabase writableDb = ApplicationContext.getInstance().getActiveAccount().getDbHelper().getWritableDatabase();
      // copy every thumbnail record where we don't have a snippet already.
      if (!account2.isCopiedResourcesToSnippets()) {
        long opstart = System.currentTimeMillis();
        try {
          writableDb.beginTransaction();
          // clear out snippets table we are going to re-insert.
          writableDb.execSQL("DELETE FROM snippets_table");
          // Seeds one snippet row per note that has resources, with mime_type 'notYetKnown' as a
          // placeholder for the loops below to resolve. The last CASE column is 1 when a note's
          // resources have more than one distinct mime type and 0 otherwise. For example, two PNGs
          // and one PDF give a count of 3 and a flag of 1.
          writableDb.execSQL("INSERT INTO snippets_table SELECT note_guid, 0, 'notYetKnown', count(1), case when (count(distinct(mime)) > 1) then 1 else 0 end, null, 0 from resources GROUP BY note_guid");
          LOG.a((Object) ("resources copied in " + (System.currentTimeMillis() - opstart) + "ms."));
          long linkedStart = System.currentTimeMillis();
          writableDb.execSQL("INSERT INTO snippets_table SELECT note_guid, 0, 'notYetKnown', count(1), case when (count(distinct(mime)) > 1) then 1 else 0 end, null, 0 from linked_resources GROUP BY note_guid");
          LOG.a((Object) ("linked resources copied in " + (System.currentTimeMillis() - linkedStart) + "ms."));
          writableDb.setTransactionSuccessful();
          // The flag is set only after the transaction is marked successful. Any exception is
          // rethrown before this point, so a failed copy is retried from the DELETE on the next
          // run.
          account2.markResourcesCopiedToSnippets();
        } catch (Exception ex) {
          LOG.a("exception while copying resources to snippets", ex);
          throw ex;
        } finally {
          writableDb.endTransaction();
        }
        LOG.a((Object) ("copied all resources to snippets in " + (System.currentTimeMillis() - opstart) + "ms."));
      }
      long opstart = System.currentTimeMillis();
      try {
        // REPLACE overwrites the seeded row for each note that has an old thumbnail. The LEFT JOIN
        // carries over the existing download_failure_count, so the retry limit survives the copy.
        // Failures here are only logged, because the old table may not exist.
        writableDb.execSQL("REPLACE INTO snippets_table SELECT note_thumbnails.note_guid, note_thumbnails.usn,note_thumbnails.mime_type,res_count,has_multiple_mime_types, null, snippets_table.download_failure_count FROM note_thumbnails LEFT JOIN snippets_table ON note_thumbnails.note_guid=snippets_table.note_guid");
        LOG.a((Object) ("thumbnails table copied in " + (System.currentTimeMillis() - opstart) + "ms."));
      } catch (Exception ex) {
        LOG.a("failed to copy from thumbnails table... continuing.", ex);
      }
      try {
        opstart = System.currentTimeMillis();
        writableDb.execSQL("REPLACE INTO snippets_table SELECT linked_note_thumbnails.note_guid, linked_note_thumbnails.usn,linked_note_thumbnails.mime_type,res_count,has_multiple_mime_types, null, snippets_table.download_failure_count FROM linked_note_thumbnails LEFT JOIN snippets_table ON linked_note_thumbnails.note_guid=snippets_table.note_guid");
        LOG.a((Object) ("linked thumbnails table copied in " + (System.currentTimeMillis() - opstart) + "ms."));
      } catch (Exception ex) {
        LOG.a("failed to copy from linked thumbnails table... continuing.", ex);
      }
      opstart = System.currentTimeMillis();
      int count = 0;
      // Only rows still holding the 'notYetKnown' placeholder are visited. Rows already filled
      // from the thumbnail tables are skipped.
      Cursor c = queryInSegments(Notes.notesSnippetResourcesUri, NOTE_RESOURCE_PROJECTION, "snippets_table.mime_type = ? "
              , new String[]{"notYetKnown"}, NOTE_RESOURCE_PROJECTION[0]);
      if (c != null) {
        try {
          if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
              count++;
              // The cancel and mount check runs before every row. If it fails, the method exits by
              // exception, so setShouldMigrateThumbnails(false) is never reached and the migration
              // runs again later. Rows already updated keep their resolved mime type.
              performSync(this);
              if (!SyncService.syncCancelled && SdCardMonitor.checkMounted(this)) {
                String guid = c.getString(0);
                String mimeType = getThumbnailMimeType(guid, c);
                ContentValues values = new ContentValues();
                values.put("note_guid", guid);
                values.put("mime_type", mimeType);
                getContentResolver().update(SnippetUris.snippets, values, "note_guid=?", new String[]{guid});
                // The cursor advances only after a successful update. The else branch always
                // throws, so the loop cannot spin on the same row.
                c.moveToNext();
              } else {
                String reason = getString(R.string.sync_cancelled);
                LOG.a((Object) reason);
                throw new Exception(reason);
              }
            }
          }
        } finally {
          c.close();
        }
      }
      LOG.a((Object) ("[" + count + "] empty resources copied in " + (System.currentTimeMillis() - opstart) + "ms."));
      opstart = System.currentTimeMillis();
      count = 0;
      // This is the same resolution pass as above, for linked notes and linked resources.
      c = queryInSegments(LinkedNotes.linkedNotesSnippetResourcesUri, LINKED_RESOURCE_PROJECTION,
              "snippets_table.mime_type = ? "
              , new String[]{"notYetKnown"}, LINKED_RESOURCE_PROJECTION[0]);
      if (c != null) {
        try {
          if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
              count++;
              performSync(this);
              if (!SyncService.syncCancelled && SdCardMonitor.checkMounted(this)) {
                String guid = c.getString(0);
                String mimeType = getThumbnailMimeType(guid, c);
                ContentValues values = new ContentValues();
                values.put("note_guid", guid);
                values.put("mime_type", mimeType);
                getContentResolver().update(SnippetUris.snippets, values, "note_guid=?", new String[]{guid});
                c.moveToNext();
              } else {
                String reason = getString(R.string.sync_cancelled);
                LOG.a((Object) reason);
                throw new Exception(reason);
              }
            }
          }
        } finally {
          c.close();
        }
      }
      LOG.a((Object) ("[" + count + "] empty linked resources copied in " + (System.currentTimeMillis() - opstart) + "ms."));
      // This is cleared only after both passes finish without cancellation. The old tables are
      // dropped after it, so a failed drop just leaves unused tables behind.
      account2.setShouldMigrateThumbnails(false);
      try {
        opstart = System.currentTimeMillis();
        writableDb.execSQL("DROP TABLE IF EXISTS note_thumbnails");
        writableDb.execSQL("DROP TABLE IF EXISTS linked_note_thumbnails");
        LOG.a((Object) ("dropped old tables in " + (System.currentTimeMillis() - opstart) + "ms."));
      } catch (Exception ex) {
        LOG.a("failed to drop tables, continuing...", ex);
      }
      // notify the application that we are finished.
      LOG.a((Object) "sending broadcast...");
      Intent intent = new Intent("com.evernote.action.THUMBNAIL_DONE");
      // Listeners for THUMBNAIL_DONE learn that the migration has finished.
      sendOrderedBroadcast(intent, null);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  private void fetchShortcutPreferences() {
    com.evernote.e.e.f client = syncClient.getResult();
    List<String> prefsToRequest = new ArrayList<String>();
    prefsToRequest.add("evernote.shortcuts");
    prefsToRequest.add(SyncScheduler.getUsnKey());
    cc data = client.a(account.getAuthToken(), prefsToRequest);
    // A preferences USN of -1 means preferences have never been synced. It is moved to 0 so later
    // calls see a known baseline.
    boolean firstSync = (account2.getPreferencesUsn() == -1);
    if (firstSync) {
      account2.setPreferencesUsn(0);
    }
    // a negative last-update time is reset to 0.
    if (account2.getShortcutsLastLocalUpdatedTime() < 0L) {
      account2.setShortcutsLastLocalUpdatedTime(0L);
    }
    applyServerShortcuts(data);
    saveServerUpdateTime(data);
  }

  /**
   * Takes the returned preferences from the server and applies them if the server usn changed.
   */
  private void applyServerPreferences(cc data) {
    if (data == null) {
      LOG.a((Object) "no preferences on the server");
      return;
    }
    // Nothing is applied when the server USN equals the stored one. The stored USN is advanced
    // only after the shortcuts and update time have been applied.
    int serverUsn = data.a();
    if (serverUsn == account2.getPreferencesUsn()) {
      // no changes since last time.
      LOG.a((Object) ("no changes to shortcuts on server::server usn=" + serverUsn));
      return;
    }
    if (data.b() == null) {
      LOG.a((Object) "no preference map on the server");
      return;
    }
    applyServerShortcuts(data);
    saveServerUpdateTime(data);
    account2.setPreferencesUsn(serverUsn);
  }

  private void applyServerShortcuts(cc data) {
    // Element 0 of the list is a JSON header such as {"updated": 1500}. Every later element is one
    // shortcut as a JSON array, so the shortcut count is size minus 1. An empty list leaves the
    // local shortcuts untouched.
    List<String> shortcuts = (List<String>) data.b().get("evernote.shortcuts");
    if (shortcuts == null || shortcuts.size() <= 0) {
      return;
    }
    try {
      boolean firstSync = (account2.getPreferencesUsn() == -1);
      if (firstSync) {
        account2.setPreferencesUsn(0);
      }
      // a negative last-update time is reset to 0.
      if (account2.getShortcutsLastLocalUpdatedTime() < 0L) {
        account2.setShortcutsLastLocalUpdatedTime(0L);
      }
      LOG.a((Object) ("found " + (shortcuts.size() - 1) + " shortcuts"));
      String shortcutJson = shortcuts.get(0);
      LOG.a((Object) ("got shortcut metadata of " + shortcutJson));
      JSONObject daddyBreaksDown = new JSONObject(shortcutJson);
      // header.
      long serverLastUpdated = daddyBreaksDown.getLong("updated");
      long clientLastUpdated = account2.getShortcutsLastLocalUpdatedTime();
      // The comparison is >=, so equal timestamps let the server win. On a first sync the server
      // list is applied even when the client time is newer.
      boolean isNewer = serverLastUpdated >= clientLastUpdated;
      boolean canSynch = firstSync || isNewer;
      if (!canSynch) {
        LOG.a((Object) ("client has newer shortcuts than server"));
        return;
      }
      final Map<String, FlaggedCacheKey> log = loadShortcutMap();
      LOG.a((Object) ("server shortcuts last updated: " + serverLastUpdated + ", client shortcuts last updated: " + clientLastUpdated));
      boolean isMergeSync = false;
      int slot = 1;
      List<CacheKey> serverShortcuts = new ArrayList<CacheKey>();
      if (firstSync) {
        // On a first sync, a newer client time forces a merge instead of a replace. That keeps
        // local shortcuts that the server does not know about.
        isMergeSync = serverLastUpdated < clientLastUpdated;
      }
      for (int i = 1; i < shortcuts.size(); i++) {
        String s = shortcuts.get(i);
        CacheKey ck = parseShortcut(s);
        // Entries that fail to parse come back as null and are skipped without using a slot.
        if (ck != null) {
          // A server shortcut that already exists in the local log is not added to the list. Its
          // presence switches the sync to a merge. Server slots are numbered 1, 2, 3... in server
          // order, counting only the shortcuts added.
          FlaggedCacheKey inserted = log.get(ck.getKey());
          if (inserted == null) {
            ck.slot = slot++;
            serverShortcuts.add(ck);
          } else {
            isMergeSync = true;
          }
        }
      }
      if (firstSync && isMergeSync) {
        mergeShortcuts(serverShortcuts);
      } else {
        replaceLocalShortcuts(serverShortcuts);
      }
      // A time of 0 means there are no pending local changes. A merge stamps the current time, so
      // the merged list counts as newer and is uploaded back.
      long lastUpdated = 0;
      if (isMergeSync) {
        // set the update time if we had to do a merge so it will get sent back to the server.
        lastUpdated = System.currentTimeMillis();
      }
      account2.setShortcutsLastLocalUpdatedTime(lastUpdated);
      // reload the cache to bring in the new shortcuts.
      Evernote.loadNotebookCache(SyncService.this, true);
      // notify listeners that the shortcuts changed.
      Intent updateShortcuts = new Intent("com.evernote.action.SHORTCUTS_UPDATED");
      sendBroadcast(updateShortcuts);
    } catch (JSONException e) {
      LOG.b("unable to parse preferences json", e);
    }
  }

  private void saveServerUpdateTime(cc data) {
    List<String> usnValue = (List<String>) data.b().get(SyncScheduler.getUsnKey());
    if (usnValue == null || usnValue.size() <= 0 || usnValue.get(0) == null) {
      return;
    }
    // The first element must be numeric. Long.valueOf throws NumberFormatException otherwise, and
    // the exception is not caught here.
    long usn = Long.valueOf(usnValue.get(0));
    account2.setLongPrefForCurrentKey(usn);
  }

  private static CacheKey parseShortcut(String shortcutJson) {
    try {
      JSONArray shortcutData = new JSONArray(shortcutJson);
      CacheKey ck = new CacheKey();

      ck.primary = shortcutData.getString(0);
      // Trash entries carry no identifier, so the type doubles as the identifier. This mirrors
      // uploadPreferences, which omits the identifier for Trash types.
      if ("Trash".equals(ck.primary) || "BusinessTrash".equals(ck.primary)) {
        ck.secondary = ck.primary;
      } else if ("Stack".equals(ck.primary)) {
        ck.secondary = shortcutData.getString(1);
      } else {
        ck.secondary = shortcutData.getString(1);
        // A third element is the linked notebook guid. It is read only when exactly three elements
        // exist, and never for SavedSearch.
        if (!"SavedSearch".equals(ck.primary) && shortcutData.length() == 3) {
          ck.tertiary = shortcutData.getString(2);
        }
      }
      return ck;
    } catch (JSONException e) {
      LOG.b("unable to parse json", e);
      return null;
    }
  }

  /**
   * Loads the shortcut log entries, keyed by shortcut key.
   */
  private Map<String, FlaggedCacheKey> loadShortcutMap() {
    Map<String, FlaggedCacheKey> result = new HashMap<String, FlaggedCacheKey>();
    Cursor cursor = null;
    try {
      cursor = getContentResolver().query(ShortcutsLogUris.uri, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {

          String type = cursor.getString(0);
          String identifier = cursor.getString(1);
          String linkedNotebookGuid = cursor.getString(2);
          // Any positive value in column 3 marks the entry as pending. Entries with the same key
          // overwrite each other, so the last row wins.
          int isPending = cursor.getInt(3);

          FlaggedCacheKey fck = new FlaggedCacheKey();
          fck.primary = type;
          fck.secondary = identifier;
          fck.tertiary = linkedNotebookGuid;
          fck.pending = isPending > 0;
          result.put(fck.getKey(), fck);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }
    return result;
  }

  /**
   * this method tries to merge a new shortcut list with the local dataset based on the following rules:
   * 1) new server shortcuts are added at the end of the local list and order is retained.
   * 2) local shortcuts are never removed.
   *
   * @param serverShortcuts - a list of shortcuts from the server.
   */
  private void mergeShortcuts(List<CacheKey> serverShortcuts) {
    int slot = 0;
    Map<String, CacheKey> mergedShortcuts = new HashMap<String, CacheKey>();
    LOG.a((Object) ("first sync and local shortcuts, merge with " + serverShortcuts.size() + " server shortcuts."));
    Cursor cursor = null;
    try {
      cursor = getContentResolver().query(ShortcutUris.shortcuts, null, null, null, "shortcut_order ASC");
      if (cursor != null && cursor.moveToFirst()) {
        do {
          CacheKey ck = new CacheKey();
          // Local shortcuts keep their shortcut_order sequence as slots 1..n. New server shortcuts
          // continue numbering from n+1.
          ck.slot = ++slot;
          ck.primary = cursor.getString(1);
          ck.secondary = cursor.getString(2);
          ck.tertiary = cursor.getString(3);
          mergedShortcuts.put(ck.getKey(), ck);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }
    LOG.a((Object) ("found " + slot + " local shortcuts for merge."));
    // With no local shortcuts, the server list is stored unchanged with its own slots.
    if (slot > 0) {
      // there were local shortcuts. merge with server shortcuts.
      for (CacheKey ck : serverShortcuts) {
        String cacheKey = ck.getKey();
        // A server shortcut that matches a local key is dropped, so the local copy and its slot
        // win.
        if (!mergedShortcuts.containsKey(cacheKey)) {
          ck.slot = ++slot;
          mergedShortcuts.put(cacheKey, ck);
        } else {
          // the shortcut is already present locally.
          LOG.a((Object) ("merge ignoring shortcut because it already exists locally."));
        }
      }
      // The HashMap values come out in no particular order. The order that gets stored comes from
      // each entry's slot value, not from list position.
      serverShortcuts = new ArrayList<CacheKey>();
      for (CacheKey ck : mergedShortcuts.values()) {
        serverShortcuts.add(ck);
      }
    }
    LOG.a((Object) ("merge shortcuts total: " + serverShortcuts.size()));
    // replace local shortcuts with the merged result.
    replaceLocalShortcuts(serverShortcuts);
  }

  /**
   * drop local shortcut list and replace it with the given set.
   *
   * @param serverShortcuts - shortcut records to insert into the local datastore.
   */
  private void replaceLocalShortcuts(List<CacheKey> serverShortcuts) {
    ContentResolver resolver = getContentResolver();
    // The delete happens before the insert, so the stored set is exactly the given list. An empty
    // list leaves no shortcuts. The two calls are not wrapped in a transaction here.
    resolver.delete(ShortcutUris.shortcuts, null, null);

    ContentValues[] values = new ContentValues[serverShortcuts.size()];
    int index = 0;
    for (CacheKey ck : serverShortcuts) {
      values[index++] = toContentValues(ck);
    }
    resolver.bulkInsert(ShortcutUris.shortcuts, values);
    // clear the shortcut log because we are done processing.
    resolver.delete(ShortcutsLogUris.uri, null, null);
  }

  private static ContentValues toContentValues(CacheKey ck) {
    ContentValues values = new ContentValues();
    values.put("shortcut_order", Integer.valueOf(ck.slot));
    values.put("shortcut_type", ck.primary);
    values.put("identifier", ck.secondary);
    // linked_notebook_guid is set only for shortcuts that have one. Other rows leave the column
    // unset.
    if (ck.tertiary != null) {
      values.put("linked_notebook_guid", ck.tertiary);
    }
    return values;
  }


  private void uploadPreferences() {
    try {
      LOG.a((Object) "uploadPreferences()");
      List<String> shortcuts = new ArrayList<String>();
      try {
        // header has format:
        // { "updated": <last updated time> }
        JSONObject shortcutsHeader = new JSONObject();
        // The header is element 0 of the uploaded list, which matches what applyServerShortcuts
        // reads back.
        shortcutsHeader.put("updated", account2.getShortcutsLastLocalUpdatedTime());
        LOG.a((Object) ("uploadPreferences() - adding shortcut header: " + shortcutsHeader.toString()));
        shortcuts.add(shortcutsHeader.toString());

        Cursor cursor = null;
        try {
          cursor = getContentResolver().query(ShortcutUris.shortcuts, null, null, null, "shortcut_order ASC");
          if (cursor != null && cursor.moveToFirst()) {
            do {
              String shortcutType = cursor.getString(1);
              String shortcutIdentifier = cursor.getString(2);
              String shortcutLinkedNotebookIdentifier = cursor.getString(3);
              JSONArray s = new JSONArray();
              s.put(shortcutType);
              // Each entry has the form [type], [type, identifier] or [type, identifier,
              // linkedNotebookGuid]. This is the same layout that parseShortcut expects.
              if (!"Trash".equals(shortcutType) && !"BusinessTrash".equals(shortcutType)) {
                s.put(shortcutIdentifier);
              }
              if (!TextUtils.isEmpty(shortcutLinkedNotebookIdentifier)) {
                s.put(shortcutLinkedNotebookIdentifier);
              }
              LOG.a((Object) ("uploadPreferences() - adding shortcut: " + s.toString()));
              shortcuts.add(s.toString());
            } while (cursor.moveToNext());
          }
        } finally {
          if (cursor != null) {
            try {
              cursor.close();
            } catch (Exception e) {
            }
          }
        }

        LOG.a((Object) ("uploadPreferences() - found " + (shortcuts.size() - 1) + " shortcuts to upload."));
        Map<String, List<String>> preferences = new HashMap<String, List<String>>();
        preferences.put("evernote.shortcuts", shortcuts);
        // -1 means no stored value, and in that case the key is left out of the upload.
        if (account2.getLongPrefForCurrentKey() != -1L) {
          List<String> userUsn = new LinkedList<String>();
          userUsn.add(String.valueOf(account2.getLongPrefForCurrentKey()));
          preferences.put(SyncScheduler.getUsnKey(), userUsn);
        }
        com.evernote.e.e.f client = syncClient.getResult();
        int newUsn = client.a(account.getAuthToken(), preferences);
        LOG.a((Object) ("uploadPreferences() - got updated usn: " + newUsn));
        // After a successful upload, the local state matches the server. The USN is stored, the
        // local update time is reset to 0, and the change log is cleared.
        account2.setPreferencesUsn(newUsn);
        // reset the local shortcut update time.
        account2.setShortcutsLastLocalUpdatedTime(0L);
        // also clear the shortcut log.
        getContentResolver().delete(ShortcutsLogUris.uri, null, null);
      } catch (JSONException e) {
        LOG.b("uploadPreferences() - error writing json for shortcuts", e);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Marks the linked notebooks referenced by shortcuts for syncing and syncs them.
   */
  private void syncUnsyncedShortcutNotebooks() {
    List notebookList = new ArrayList<>();
    StringBuilder guidList = new StringBuilder();
    Cursor cursor = null;
    try {
      cursor = getContentResolver().query(ShortcutUris.unsyncedLinkedNotebooks, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        boolean first = true;
        do {
          if (!first) {
            guidList.append(",");
          } else {
            guidList.append(" IN(");
          }
          String nbGuid = cursor.getString(0);
          // The result is a clause such as " IN('a','b')", appended to "notebook_guid". When there
          // are no rows, the builder stays empty and no update or sync is done.
          guidList.append("'").append(nbGuid).append("'");
          notebookList.add(nbGuid);
          first = false;
        } while (cursor.moveToNext());
        guidList.append(")");
      }
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }
    String guidString = guidList.toString();
    if (!TextUtils.isEmpty(guidString)) {
      LOG.a((Object) ("syncUnsyncedShortcutNotebooks() requesting sync of " + notebookList.size() + " notebooks."));
      ContentValues values = new ContentValues();
      // Sync mode 1 is stored on the listed linked notebooks before they are synced.
      values.put("sync_mode", Integer.valueOf(1));
      getContentResolver().update(LinkedNotebooks.linkedNotebooksUri, values,
              "notebook_guid" + guidString, null);
      syncLinkedNotebooks(notebookList);
    }
  }

  /**
   * Fetches the thumbnails of the notes in every notebook.
   */
  private void syncAllNotebookThumbnails() {
    try {
      // When this flag is set, no notebook thumbnails are fetched.
      if (FeatureAvailability.isEvernote) {
        return;
      }
      ContentResolver resolver = getContentResolver();
      Cursor cursor = null;
      try {
        cursor = resolver.query(Notebooks.notebooksUri, new String[]{"guid", "name"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            // Cancellation or a missing SD card aborts every remaining notebook by throwing.
            if (SyncService.syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String reason = getString(R.string.sync_cancelled);
              LOG.a((Object) reason);
              throw new Exception(reason);
            }
            String guid = cursor.getString(0);
            cursor.getString(1);
            syncNotebookThumbnails(guid);
            cursor.moveToNext();
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  private void syncNotebookThumbnails(String guid) throws Exception {
    // first, notes that have no snippet thumbnail yet.
    Cursor c = queryInSegments(Notes.notesSnippetResourcesSummaryUri, NOTE_PROJECTION2,
            "notebook_guid=? AND snippets_table.usn IS NULL AND mime_type IS NOT NULL", new String[]{guid}, NOTE_PROJECTION2[0]);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          while (!c.isAfterLast()) {
            performSync(this);
            if (!SyncService.syncCancelled && SdCardMonitor.checkMounted(this)) {
              String note = c.getString(0);
              int usn = c.getInt(1);
              String mime = c.getString(2);
              Bitmap bmp = ThumbnailUtil.createOrDownloadBitmap(getApplicationContext(), account2, account, note, false, mime, usn, true);
              // Only the download or cache side effect is needed, so the bitmap is freed at once.
              if (bmp != null)
                bmp.recycle();
              c.moveToNext();
              continue;
            }
            String reason = getString(R.string.sync_cancelled);
            LOG.a((Object) reason);
            throw new Exception(reason);
          }
        }
      } finally {
        c.close();
      }
    }
    // then notes whose snippet thumbnail is out of date.
    String where = "notebook_guid=? AND notes.usn > snippets_table.usn AND snippets_table.download_failure_count < 2 AND mime_type IS NOT NULL AND " + ThumbnailUtil.getThumbnailMimeFilter();
    c = queryInSegments(Notes.notesSnippetResourcesSummaryUri, NOTE_PROJECTION2,
            where, new String[]{guid}, NOTE_PROJECTION2[0]);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          while (!c.isAfterLast()) {
            performSync(this);
            if (!SyncService.syncCancelled && SdCardMonitor.checkMounted(this)) {
              String note = c.getString(0);
              int usn = c.getInt(1);
              String mime = c.getString(2);
              Bitmap bmp = ThumbnailUtil.createOrDownloadBitmap(getApplicationContext(), account2, account, note, false, mime, usn, true);
              if (bmp != null)
                bmp.recycle();
              c.moveToNext();
              continue;
            }
            String reason = getString(R.string.sync_cancelled);
            LOG.a((Object) reason);
            throw new Exception(reason);
          }
        }
      } finally {
        c.close();
      }
    }
  }
}
