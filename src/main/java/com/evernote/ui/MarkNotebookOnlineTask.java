/*
 * Marks the fragment's selected notebook as online in the content provider, then starts a sync and
 * sends message 3 to the fragment's handler.
 */
package com.evernote.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.evernote.Evernote;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.Notebooks;
import com.evernote.ui.helper.BusinessNotebookEntry;

/**
 * Background task that marks a notebook as online.
 */
final class MarkNotebookOnlineTask implements Runnable {

    final NotebookFragment fragment;

    MarkNotebookOnlineTask(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void run() {
        final Context ctx = Evernote.getAppContext();
        final ContentResolver cr = ctx.getContentResolver();
        ContentValues cv = new ContentValues();
        // Business entries get sync_mode 1 in LinkedNotebooks; others get offline false in
        // Notebooks, matched by guid.
        if (fragment.selectedItem instanceof BusinessNotebookEntry) {
            cv.put("sync_mode", Integer.valueOf(1));
            cr.update(LinkedNotebooks.uri, cv, "guid=?", new String[]{fragment.selectedItem.guid});
        } else {
            cv.put("offline", Boolean.valueOf(false));
            cr.update(Notebooks.uri, cv, "guid=?", new String[]{fragment.selectedItem.guid});
        }
        // The sync uses the activity's application context, so fragment.activity must be non-null
        // when this runs.
        SyncService.startSync(fragment.activity.getApplicationContext(), (SyncOptions) null);
        // The handler message follows the update and the sync start, and is skipped if either
        // throws.
        fragment.handler.sendEmptyMessage(3);
    }
}
