/*
 * Handles the confirm button of the sync-mode dialog for a linked notebook. It compares the radio
 * button checked now with the id given at construction. When they differ, it maps the new choice
 * to a mode number, writes it as sync_mode to the matching linked notebook row, and starts a sync.
 * In every case it then dismisses the dialog and asks the fragment to close its screen.
 */
package com.evernote.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.SyncService;
import com.evernote.publicinterface.LinkedNotebooks;

/**
 * Applies the sync mode chosen for a linked notebook and starts a sync when the mode changed.
 */
final class NoteSyncModeClickListener implements DialogInterface.OnClickListener {
    /**
     * The note view whose linked notebook is changed and whose screen is closed afterwards.
     */
    final NoteViewFragment fragment;
    final RadioGroup group;
    /**
     * Radio button id that the current selection is compared against, passed in by the creator.
     */
    final int id;

    NoteSyncModeClickListener(NoteViewFragment noteViewFragment, RadioGroup radioGroup, int i) {
        this.fragment = noteViewFragment;
        this.group = radioGroup;
        this.id = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int index) {
        int mode = 0;
        // Read at click time, so the value is whatever the user left checked, not what was checked
        // when the dialog opened.
        int i = this.group.getCheckedRadioButtonId();
        // If the selection is unchanged, the update and sync are skipped, but the dialog is still
        // dismissed and finished.
        if (this.id != i) {
            // Each button maps to its own mode: offline writes 2, sync writes 1, don't sync writes
            // 4.
            switch (i) {
                case R.id.offline:
                    NoteViewFragment.log.info("Offline Chosen");
                    mode = 2;
                    break;
                case R.id.sync:
                    NoteViewFragment.log.info("Sync Chosen");
                    mode = 1;
                    break;
                case R.id.dont_sync:
                    NoteViewFragment.log.info("Don't Sync Chosen");
                    mode = 4;
                    break;
            }
            // Any other checked id writes mode 0.
            ContentValues cv = new ContentValues();
            // ContentValues boxes the int as an Integer for the provider update.
            cv.put("sync_mode", Integer.valueOf(mode));
            // Updates only the row whose guid matches the fragment's linked notebook.
            this.fragment.activity.getContentResolver().update(LinkedNotebooks.CONTENT_URI, cv, "guid=?", new String[]{this.fragment.linkedNotebookGuid});
            // Runs with null options, and only when the mode actually changed.
            SyncService.performSyncWithOptions(Evernote.getAppContext(), (SyncService.SyncOptions) null);
        }
        // Dismissal runs before finishDialog, so the dialog is closed before finishDialog calls
        // finishActivity when the fragment is ready.
        dialog.dismiss();
        this.fragment.finishDialog();
    }
}
