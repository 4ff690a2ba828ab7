/*
 * Handles the confirm button of the sync mode dialog. It maps the checked radio button to a sync
 * mode (sync 1, offline 2, don't sync 4), stores it on the selected notebook and in the linked
 * notebooks table, then starts a sync and sends handler message 3. If a non-premium user picks
 * offline, the listener closes dialog 42 and opens dialog 49 instead.
 */
package com.evernote.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.evernote.R;
import com.evernote.client.SyncService;
import com.evernote.publicinterface.LinkedNotebooks;

final class SyncModeClickListener implements DialogInterface.OnClickListener {
    final NotebookFragment fragment;
    final RadioGroup group;
    final int originalMode;

    SyncModeClickListener(NotebookFragment notebookFragment, RadioGroup radioGroup, int i) {
        this.fragment = notebookFragment;
        this.group = radioGroup;
        this.originalMode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int newMode = 0;
        int selectedRadioButtonIdPre = this.group.getCheckedRadioButtonId();
        // originalMode is compared with a radio button id, so it must be the id of the button that
        // was checked when the dialog opened. An equal id skips every change.
        if (this.originalMode != selectedRadioButtonIdPre) {
            switch (selectedRadioButtonIdPre) {
                case R.id.offline:
                    NotebookFragment.LOG7.info("Offline Chosen");
                    if (NotebookFragment.isPremium()) {
                        newMode = 2;
                    } else {
                        this.fragment.removeDialogSafely(42);
                        this.fragment.showDialogSafely(49);
                        return;
                    }
                    break;
                case R.id.dont_sync:
                    NotebookFragment.LOG7.info("Don't Sync Chosen");
                    newMode = 4;
                    break;
                case R.id.sync:
                    NotebookFragment.LOG7.info("Sync Chosen");
                    newMode = 1;
                    break;
            }
            // The old mode is kept so that a failed database write can restore the in-memory
            // state.
            int oldMode = fragment.selectedNotebook.syncState;
            fragment.selectedNotebook.syncState = newMode;
            this.fragment.tracker.trackEvent("ContextMenu", "NotebookFragment", "setSyncMode", newMode);
            // When state is savable and the notebook leaves mode 0 or 4, the fragment's pending
            // child is selected again. For example, going from 4 to 1 calls onChildSelected with
            // the stored group and child positions.
            if (this.fragment.stateSavable && (oldMode == 0 || oldMode == 4) && oldMode != newMode) {
                this.fragment.onChildSelected(this.fragment.pendingGroupPos, this.fragment.pendingChildPos, false);
            }
            ContentValues values = new ContentValues();
            values.put("sync_mode", newMode);
            try {
                // Only the row whose guid matches the selected notebook is updated. On any
                // exception, the remaining steps are skipped and the old mode is restored in
                // memory.
                fragment.activity.getContentResolver().update(LinkedNotebooks.CONTENT_URI, values, "guid=?", new String[]{this.fragment.selectedNotebook.guid});
                SyncService.syncWithOptions(this.fragment.activity.getApplicationContext(), null);
                this.fragment.handler.sendEmptyMessage(3);
            } catch (Exception e) {
                this.fragment.selectedNotebook.syncState = oldMode;
                NotebookFragment.LOG7.error("error when updating linked notebook: " + e);
            }
        }
        // Dialog 42 is removed after a change and also when the selection did not change, but not
        // on the non-premium offline path, which returns earlier.
        fragment.removeDialogSafely(42);
    }

}
