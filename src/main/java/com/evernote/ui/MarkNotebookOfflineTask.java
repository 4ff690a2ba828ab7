/*
 * Marks the fragment's selected notebook as offline in the content provider, then starts a sync
 * and sends message 3 to the fragment's handler.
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
 * Background task that marks a notebook as offline.
 */
final class MarkNotebookOfflineTask implements Runnable {

    final NotebookFragment fragment;

    MarkNotebookOfflineTask(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void run() {
        // selectedItem is read when run executes, not when the task is created, so it must still
        // hold the intended notebook.
        final Context ctx = Evernote.getAppContext();
        final ContentResolver cr = ctx.getContentResolver();
        ContentValues cv = new ContentValues();
        // Business entries get sync_mode 2 in LinkedNotebooks; all others get offline true in
        // Notebooks; both updates match rows by guid.
        if (fragment.selectedItem instanceof BusinessNotebookEntry) {
            cv.put("sync_mode", Integer.valueOf(2));
            cr.update(LinkedNotebooks.uri, cv, "guid=?", new String[]{fragment.selectedItem.guid});
        } else {
            cv.put("offline", Boolean.valueOf(true));
            cr.update(Notebooks.uri, cv, "guid=?", new String[]{fragment.selectedItem.guid});
        }
        SyncService.startSync(ctx, (SyncOptions) null);
        // Sent only after the update and the sync start; an exception in either skips it.
        fragment.handler.sendEmptyMessage(3);
    }
}
