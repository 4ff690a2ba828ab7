/*
 * Applies the user's offline choices from the notebook list. It compares each notebook's
 * cachedOffline with its stored state, sorting guids into four lists: plain versus NotebookItem
 * entries, each split into going offline and going online. It writes each non-empty list to
 * Notebooks or LinkedNotebooks in one batch update, and clears cached notes for notebooks going
 * online. Finally it resumes and starts sync, and reports the outcome by toast and by handler
 * message 3.
 */
package com.evernote.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.Notebooks;
import com.evernote.ui.helper.CompositeListAdapter;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.NotebookItem;
import com.evernote.ui.helper.NotebookItem2;
import com.evernote.ui.helper.NotebookList;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that iterates over the notebook list tree to find notebooks
 * whose offline state differs from the cached state, then applies changes
 * to the content resolver and triggers a sync.
 */
final class SyncOfflineStatesTask implements Runnable {

    final NotebookFragment fragment;
    final EvernoteFragmentActivity activity;

    SyncOfflineStatesTask(NotebookFragment frag, EvernoteFragmentActivity act) {
        this.fragment = frag;
        this.activity = act;
    }

    @Override
    public final void run() {
        List<String> markOffline = new ArrayList<String>();
        List<String> markOnline = new ArrayList<String>();
        List<String> markBusinessOffline = new ArrayList<String>();
        List<String> markBusinessOnline = new ArrayList<String>();

        // listDataHelper must be a CompositeListAdapter whose children are all NotebookList, or
        // the casts throw before anything is written.
        for (EntityHelper group : ((CompositeListAdapter) fragment.listDataHelper).getChildren()) {
            for (int index = 0; index < group.getCount(); index++) {
                NotebookItem2 item = ((NotebookList) group).getNotebook(index);
                // NotebookItem entries compare cachedOffline with syncState 2, the same value that
                // is written to sync_mode for offline; other entries compare it with offline.
                // Example: cachedOffline true with offline false adds the guid to markOffline,
                // while matching states add nothing.
                if (item instanceof NotebookItem) {
                    if (item.cachedOffline && ((NotebookItem) item).syncState != 2) {
                        markBusinessOffline.add(item.guid);
                    } else if (!item.cachedOffline && ((NotebookItem) item).syncState == 2) {
                        markBusinessOnline.add(item.guid);
                    }
                } else if (item.cachedOffline && !item.offline) {
                    markOffline.add(item.guid);
                } else if (!item.cachedOffline && item.offline) {
                    markOnline.add(item.guid);
                }
            }
        }

        Context ctx = Evernote.getAppContext();
        ContentResolver cr = ctx.getContentResolver();

        boolean anyChange = false;
        if (markOffline.size() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("offline", Boolean.valueOf(true));
            // Each batch has its own try, so a failed batch is skipped without stopping the others
            // and does not set anyChange.
            try {
                // The selection quotes and joins the guids, so guids a and b give guid IN
                // ("a","b"); an empty list never reaches this call.
                cr.update(Notebooks.uri, cv, "guid IN (\"" + TextUtils.join("\",\"", markOffline) + "\")", null);
                anyChange = true;
            } catch (Exception e) {
                // Ignore
            }
        }
        if (markOnline.size() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("offline", Boolean.valueOf(false));
            try {
                cr.update(Notebooks.uri, cv, "guid IN (\"" + TextUtils.join("\",\"", markOnline) + "\")", null);
                // Cached notes are cleared only after the update succeeds; if clearing throws, the
                // update stays in place but this batch does not set anyChange.
                EvernoteCacheManager.clearCachedNotes(ctx, activity.activeAccount, markOnline);
                anyChange = true;
            } catch (Exception e) {
                // Ignore
            }
        }
        if (markBusinessOffline.size() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("sync_mode", Integer.valueOf(2));
            try {
                cr.update(LinkedNotebooks.uri, cv, "guid IN (\"" + TextUtils.join("\",\"", markBusinessOffline) + "\")", null);
                anyChange = true;
            } catch (Exception e) {
                // Ignore
            }
        }
        if (markBusinessOnline.size() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("sync_mode", Integer.valueOf(1));
            try {
                cr.update(LinkedNotebooks.uri, cv, "guid IN (\"" + TextUtils.join("\",\"", markBusinessOnline) + "\")", null);
                EvernoteCacheManager.clearCachedLinkedNotes(ctx, activity.activeAccount, markBusinessOnline);
                anyChange = true;
            } catch (Exception e) {
                // Ignore
            }
        }

        // Sync is resumed and started even when nothing changed.
        SyncService.setSyncPaused(ctx, false);
        SyncService.startSync(ctx, (SyncOptions) null);
        // The toast reports notebooks going offline if any batch fully succeeded, and no changes
        // otherwise; both are posted to the UI thread.
        if (anyChange) {
            activity.runOnUiThread(new ShowOfflineToastTask(this));
        } else {
            activity.runOnUiThread(new ShowNoChangesToastTask(this));
        }
        // Message 3 is sent after the toast is queued, on every path that reaches the end of run.
        fragment.handler.sendEmptyMessage(3);
    }
}
