/*
 * Reacts to one sync- or storage-related broadcast intent on whatever thread runs it. When a sync
 * starts it stops offline search indexing, and after a sync finishes or fails it restarts indexing
 * with a delay. After a note save it prunes outdated searches and updates that note's index entry.
 * For the four storage or database failures it opens a screen for the user. Every other action,
 * including unrecognized ones, is then handed to SyncScheduler.processIntent.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.content.Intent;

import com.evernote.client.EvernoteService;
import com.evernote.search.SearchCleanOption;
import com.evernote.search.SearchIndexHelper;
import com.evernote.ui.SDCardChangedActivity;
import com.evernote.util.SearchUtils;

final class SyncBroadcastHandler implements Runnable {
  SyncBroadcastHandler(SyncNotification syncNotification, Intent intent, Context context) {
    this.notification = syncNotification;
    this.intent = intent;
    this.context = context;
  }

  final Context context;
  final Intent intent;
  final SyncNotification notification;

  @Override
  public final void run() {
    boolean shouldScheduleNextSync = true;

    SyncNotification.log.a((Object) ("::::::::SyncNotification::" + intent.getAction() + "::::::::::::::::"));
    String action = intent.getAction();

    // One service intent is built here and reused; only the two indexing branches give it an
    // action and start the service.
    Intent serviceIntent = new Intent();
    serviceIntent.setClass(context, EvernoteService.class);

    // Defaults to 0 when the broadcast carries no user_id; only the storage and database branches
    // use it.
    int userId = intent.getIntExtra("user_id", 0);

    if ("com.evernote.action.SYNC_STARTED".equals(action)) {
      // Avoid doing offline search indexing while syncing
      shouldScheduleNextSync = true;
      if(SearchUtils.isOfflineSearchEnabled(context)){
        serviceIntent.setAction("com.evernote.action.STOP_SEARCH_INDEXING");
        context.startService(serviceIntent);
      }
    } else if (("com.evernote.action.SYNC_DONE".equals(action) || "com.evernote.action.SYNC_ERROR".equals(action))) {
      // Restart indexing once sync stopped
      shouldScheduleNextSync = true;

      if(SearchUtils.isOfflineSearchEnabled(context)) {

        serviceIntent.setAction("com.evernote.action.START_SEARCH_INDEXING")
                .putExtra("EXTRA_DELAY", true)
                .putExtra("EXTRA_FORCED_RUN", intent.getBooleanExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", false));

        context.startService(serviceIntent);
      }
    } else if ("com.evernote.action.SAVE_NOTE_DONE".equals(action)) {
      shouldScheduleNextSync = true;
      SearchIndexHelper.removeOutdatedSearches(context, SearchCleanOption.ALL, null);
      if(SearchUtils.isOfflineSearchEnabled(context)){
        String noteguid = intent.getStringExtra("note_guid");
        // Type 1, also the default when the extra is absent, indexes the cached note; 2 reindexes
        // it; 3 deletes its index entry; any other value does nothing.
        int type = intent.getIntExtra("note_type", 1);
        if (type == 2) {
          SearchIndexHelper.reindexNote(context, noteguid);
        } else if (type == 1) {
          SearchIndexHelper.indexCachedNote(context, noteguid);
        } else if (type == 3) {
          SearchIndexHelper.deleteNoteIndex(context, noteguid);
        }
      }


    } else if ("com.evernote.action.SDCARD_CHANGED".equals(action)) {
      shouldScheduleNextSync = false;
      SyncNotification.log.a((Object) "++++++++++++++++++++++++++++++++++++++++++++++++++SDCARD_CHANGED");
      SDCardChangedActivity.show(context, userId, "com.evernote.action.SDCARD_CHANGED", null);
    } else if ("com.evernote.action.DB_READ_ONLY".equals(action)) {
      shouldScheduleNextSync = false;
      SyncNotification.log.a((Object) "++++++++++++++++++++++++++++++++++++++++++++++++++DB_READ_ONLY");
      SDCardChangedActivity.show(context, userId, "com.evernote.action.DB_READ_ONLY", null);
    } else if ("com.evernote.action.DB_OPEN_CREATION_FAILED".equals(action)) {
      shouldScheduleNextSync = false;
      SyncNotification.log.a((Object) "++++++++++++++++++++++++++++++++++++++++++++++++++DB_OPEN_CREATION_FAILED");
      // Only this failure passes the intent's EXTRA_TEXT along to the screen.
      SDCardChangedActivity.show(context, userId, "com.evernote.action.DB_OPEN_CREATION_FAILED", intent.getStringExtra(Intent.EXTRA_TEXT));
    } else if ("com.evernote.action.DB_CORRUPTED".equals(action)) {
      shouldScheduleNextSync = false;
      SyncNotification.log.a((Object) "++++++++++++++++++++++++++++++++++++++++++++++++++DB_CORRUPTED");
      SDCardChangedActivity.show(context, userId, "com.evernote.action.DB_CORRUPTED", null);
    }
    if (shouldScheduleNextSync) {
      // Any exception from scheduling is swallowed so it cannot escape run().
      try {
        SyncScheduler.processIntent(context, intent, true);
      } catch (Exception exception) {
        // ignored
      }
    }
  }
}
