/*
 * Finds notes and resources marked cached whose file on disk is zero bytes, clears the matching
 * cached or reco_cached column through the content provider and deletes the empty file.
 * performCleanup guards the run with two shared-preference counters, a completed version and a
 * failure count. It invokes the ENML pass and the resource pass once each for personal and linked
 * content. Each pass walks a cursor over flagged rows, derives the note directory from the
 * account's user ID and note GUID, and calls a flag-clearing helper before deleting a file.
 */
package com.evernote.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.evernote.PrefUtils;
import com.evernote.android.hashing.HashUtil;
import com.evernote.client.AccountInfo;
import com.evernote.client.UsnStore;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.logging.LoggerFactory;

import java.io.File;

public class NoteCleanup {

  private static final org.a.a.m log = LoggerFactory.getLogger(NoteCleanup.class);

  /**
   * Deletes empty cached ENML, resource and reco files of cached notes and clears their
   * cached flags, so that they are downloaded again. Runs once, only when the USN is not 0.
   */
  public static void performCleanup(Context context, AccountInfo accountInfo) {

    long startTime = System.currentTimeMillis();
    SharedPreferences pref = PrefUtils.getPrefs(context);
    int cleanupVersion = pref.getInt("NOTE_CLEANUP_VERSION", 0);
    int failuresCount = pref.getInt("NOTE_CLEANUP_FAILURES", 0);
    int usn;

    // If the USN cannot be read, this returns with preferences untouched, so the next call tries
    // again.
    try {
      usn = UsnStore.getUsn(context);
    }
    catch (Exception e) {
      return;
    }
    // USN 0 is checked before the stored version, so it always records version 1 and skips every
    // pass.
    if (usn == 0) {
      log.a((Object) "no need to perform cleanup, since USN is 0");
      PrefUtils.applyEdits(pref.edit().putInt("NOTE_CLEANUP_VERSION", 1));
      return;
    }

    if (cleanupVersion == 1) {
      return;
    }
    // If it fails many time, then just ignore
    if (failuresCount >= 10) {
      log.a((Object) "peformCleanup() too many failures, so won't cleanup");
      // Giving up resets the failure count and marks version 1, so later calls stop at the version
      // check.
      PrefUtils.applyEdits(pref.edit().putInt("NOTE_CLEANUP_FAILURES", 0).putInt("NOTE_CLEANUP_VERSION",
          1));
      return;
    }
    log.a((Object) ("peformCleanup() -- Start" + (failuresCount == 0 ? "" : " failures=" + failuresCount)));
    try {
      // The four passes catch Exception internally, so an error inside a pass is logged there and
      // does not raise the failure count here.
      switch (cleanupVersion) {
        // Each successful run, regardless of version, clears the failure count
        case 0:
          // Cases fall through: version 0 runs these four passes, personal before linked, and then
          // the empty case 1.
          deleteEmptyEnmlFiles(context, accountInfo, false);
          deleteEmptyEnmlFiles(context, accountInfo, true);
          deleteEmptyResourceAndRecoFiles(context, accountInfo, false);
          deleteEmptyResourceAndRecoFiles(context, accountInfo, true);
        case 1:
      }
      PrefUtils.applyEdits(pref.edit().putInt("NOTE_CLEANUP_FAILURES", 0));
      PrefUtils.applyEdits(pref.edit().putInt("NOTE_CLEANUP_VERSION", 1));
    } catch (Exception e) {
      // Version stays 0, so the next call retries until the count reaches ten and the give-up
      // branch runs.
      PrefUtils.applyEdits(pref.edit().putInt("NOTE_CLEANUP_FAILURES", ++failuresCount));
      log.b("Exception while performing note cleanup", e);
    }
    final long endTime = System.currentTimeMillis();
    log.a((Object) ("peformCleanup -- End -- time taken=" + (endTime - startTime)));

  }

  /**
   * Sets cached to false on the one note row addressed by its GUID appended to the personal or
   * linked notes URI, and returns whether any row changed.
   */
  private static boolean clearNoteCachedFlag(Context context, String noteGuid, boolean isLinked) {
    int numRowsUpdated = 0;
    ContentValues values = new ContentValues();
    if (isLinked) {
      values.put("cached", false);
      numRowsUpdated = context.getContentResolver().update(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, noteGuid), values, null, null);
    } else {
      values.put("cached", false);
      numRowsUpdated = context.getContentResolver().update(Uri.withAppendedPath(Notes.notesUri, noteGuid), values, null, null);
    }
    log.a((Object) ("clearNoteCachedFlag " + "guid=" +
        noteGuid + " linked=" + isLinked + " success=" + (numRowsUpdated > 0)));
    return numRowsUpdated > 0;
  }

  /**
   * isRecoIdx picks the column, reco_cached or cached, and isLinked picks the resources URI; the
   * hash appears only in the log line. Returns true when the provider reports at least one updated
   * row.
   */
  private static boolean clearResourceCachedFlag(Context context, String resourceGuid, String resourceHashHex, boolean isLinked, boolean isRecoIdx) {
    int numRowsUpdated = 0;
    ContentValues values = new ContentValues();
    if (isLinked) {
      if (isRecoIdx) {
        values.put("reco_cached", false);
      } else {
        values.put("cached", false);
      }
      numRowsUpdated = context.getContentResolver().update(Uri.withAppendedPath(LinkedResources.linkedResourcesUri, resourceGuid), values, null, null);
    } else {
      if (isRecoIdx) {
        values.put("reco_cached", false);
      } else {
        values.put("cached", false);
      }
      numRowsUpdated = context.getContentResolver().update(Uri.withAppendedPath(Resources.resources2Uri, resourceGuid), values, null, null);
    }
    log.a((Object) ("clearResourceCachedFlag " + "guid=" +
        resourceGuid + " hash=" + resourceHashHex + " reco=" + isRecoIdx + " linked=" +
        isLinked + " success=" + (numRowsUpdated > 0)));

    return numRowsUpdated > 0;
  }

  /**
   * Scans rows with cached=1 and treats an existing zero-length content.enml in the note's
   * directory as broken; missing and non-empty files are left alone.
   */
  private static void deleteEmptyEnmlFiles(Context context, AccountInfo accountInfo, boolean isLinked) {
    String filePath;
    log.a((Object) ("deleteAllEmptyENMLFiles() linked=" + isLinked));
    String[] cols = new String[]{"guid"};
    String whereClause = "cached=1";
    Cursor c = null;
    try {
      if (isLinked) {
        c = context.getContentResolver().query(LinkedNotes.linkedNotesUri, cols, whereClause, null, null);
      } else {
        c = context.getContentResolver().query(Notes.notesUri, cols, whereClause, null, null);
      }
      if (c != null && c.moveToFirst()) {
        do {
          String noteGuid = c.getString(0);
          filePath = EvernoteProvider.getNotePath(accountInfo.userId, noteGuid, isLinked, false);
          File enmlFile = new File(filePath + "/content.enml");
          if (enmlFile.exists() && enmlFile.length() == 0) {
            log.a((Object) ("Delete empty enml file for guid=" + noteGuid));
            // The flag is cleared before the delete, so even if the delete fails the note is no
            // longer marked cached.
            clearNoteCachedFlag(context, noteGuid, isLinked);
            enmlFile.delete();
          }
        } while (c.moveToNext());
      }
    } catch (Exception e) {
      log.b("Exception while trying to delete empty enml files", e);
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }

  /**
   * The column indices below follow the order of cols. A row can qualify through either flag, and
   * its data file and reco file are checked independently, so one row may lose both flags in a
   * single pass.
   */
  private static void deleteEmptyResourceAndRecoFiles(Context context, AccountInfo accountInfo, boolean isLinked) {
    log.a((Object) ("deleteEmptyResourceAndRecoFiles() linked=" + isLinked));
    String[] cols = new String[]{"guid", "hash", "note_guid",
        "cached", "reco_cached", "length"};
    String selection = "(cached=1 OR reco_cached=1)";
    Cursor c = null;
    try {
      if (isLinked) {
        c = context.getContentResolver().query(LinkedResources.linkedResourcesUri, cols, selection, null, null);
      } else {
        c = context.getContentResolver().query(Resources.resources2Uri, cols, selection, null, null);
      }
      if (c != null && c.moveToFirst()) {
        do {
          String resourceGuid = c.getString(0);
          // The hex hash names both files in the note directory: <hex>.dat for the data and
          // <hex>.recodata for recognition data.
          String resourceHashHex = HashUtil.toHex(c.getBlob(1));
          String noteGuid = c.getString(2);
          boolean isCached = c.getInt(3) == 1;
          boolean isCachedReco = c.getInt(4) == 1;
          int length = c.getInt(5);
          // Rows whose stored length is 0 or negative are skipped entirely, so a zero-byte file
          // counts as broken only when the record says the resource has content.
          if (length > 0) {
            String filePath = EvernoteProvider.getNotePath(accountInfo.userId, noteGuid, isLinked, false);
            if (isCached) {
              File cachedResource = new File(filePath + "/" + resourceHashHex + ".dat");
              if (cachedResource.exists() && (cachedResource.length() == 0)) {
                log.a((Object) ("Delete empty resource file for noteGuid=" + noteGuid + " hash=" + resourceHashHex));
                clearResourceCachedFlag(context, resourceGuid, resourceHashHex, isLinked, false);
                cachedResource.delete();
              }
            }
            File cachedReco = new File(filePath + "/" + resourceHashHex + ".recodata");
            if (isCachedReco && cachedReco.exists() && cachedReco.length() == 0) {
              log.a((Object) ("Delete empty reco file for noteGuid=" + noteGuid + " hash=" + resourceHashHex));
              clearResourceCachedFlag(context, resourceGuid, resourceHashHex, isLinked, true);
              cachedReco.delete();
            }
          }
        } while (c.moveToNext());
      }
    } catch (Exception e) {
      log.b("Exception while trying to delete empty enml files", e);
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }

}
