/*
 * Moves one note from one notebook to another on a background thread, with an optional progress
 * dialog shown before the work and dismissed after it. doInBackground takes one of two paths. When
 * both notebooks are personal, or both belong to the same business, it rewrites content-provider
 * rows directly. Every other pair goes through NoteDraft.moveNoteToNotebookSpace while the note is
 * held in EditingSessionRegistry. Both paths send an ordered SAVE_NOTE_DONE broadcast, may start
 * the reminder service, and then start a sync. Any exception is stored and later read on the UI
 * thread to choose between a failure toast and a success toast that names both notebooks.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.client.download.DownloadManager;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.note.composer.NoteDraft;
import com.evernote.note.composer.NoteMetadata;
import com.evernote.note.composer.NoteResourceEditor;
import com.evernote.publicinterface.LinkedNoteAttrData;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.ui.helper.NotebookInfo;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.util.ReminderUtil;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

/**
 * Moves one note between notebooks off the UI thread; any exception is kept in error and reported
 * in onPostExecute instead of crashing the worker.
 */
final class NoteMoveTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set only in doInBackground and read only in onPostExecute, which AsyncTask runs after the
     * background work ends; null after the task means the move went through.
     */
    Exception error;
    final Activity val$activity;
    final EvernoteFragment val$fragment;
    /**
     * The guid as the caller knew it; broadcasts always carry this value, even when the rows or
     * the lock use a newer guid found by getUpdatedGuid.
     */
    final String val$noteGuid;
    final ProgressDialog val$progressDialog;
    /**
     * Read only on the path through moveNoteToNotebookSpace, where it cancels pending downloads
     * for the note in the source notebook before the move.
     */
    final boolean val$removeFromSync;
    /**
     * False means a personal notebook; true means the notebook is looked up with getDirtyNotebook
     * and its businessId decides the path and the tracked event.
     */
    final boolean val$sourceLinked;
    /**
     * The two names are used only to fill the success toast.
     */
    final String val$sourceName;
    final String val$sourceNotebookGuid;
    final boolean val$targetLinked;
    final String val$targetName;
    final String val$targetNotebookGuid;

    /**
     * Arguments are stored as given with no checks; progressDialog may be null, but fragment must
     * not be, since onPostExecute and onCancelled call isAdded on it.
     */
    NoteMoveTask(ProgressDialog progressDialog, boolean sourceLinked, boolean targetLinked, String noteGuid, Activity activity, String sourceNotebookGuid, String targetNotebookGuid, boolean removeFromSync, EvernoteFragment fragment, String sourceName, String targetName) {
        this.val$progressDialog = progressDialog;
        this.val$sourceLinked = sourceLinked;
        this.val$targetLinked = targetLinked;
        this.val$noteGuid = noteGuid;
        this.val$activity = activity;
        this.val$sourceNotebookGuid = sourceNotebookGuid;
        this.val$targetNotebookGuid = targetNotebookGuid;
        this.val$removeFromSync = removeFromSync;
        this.val$fragment = fragment;
        this.val$sourceName = sourceName;
        this.val$targetName = targetName;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground, so a supplied dialog is visible for the
        // whole move.
        super.onPreExecute();
        if (this.val$progressDialog != null) {
            this.val$progressDialog.show();
        }
    }

    /**
     * The result is always null; success or failure is reported only through the error field.
     */
    @Override
    protected final Void doInBackground(Void... params) {
        try {
            // Only a move between two personal notebooks, or between two notebooks of the same
            // business, can be done as a plain row update; every other pair goes through
            // NoteDraft.moveNoteToNotebookSpace.
            boolean bothPersonal = !this.val$sourceLinked && !this.val$targetLinked;
            // loadReminderStatus fills the array in place, and all three slots are read just
            // below, so its length must stay three.
            boolean[] reminderFlags = new boolean[3];
            ReminderUtil.loadReminderStatus(reminderFlags, this.val$noteGuid, this.val$sourceLinked);
            // Any of the three flags means the broadcast must report a reminder change; only the
            // first one also forces a reminder refresh after the move.
            boolean reminderChanged = reminderFlags[0] | reminderFlags[1] | reminderFlags[2];
            boolean needsReminderRefresh = reminderFlags[0];
            // Both stay null when both notebooks are personal; otherwise only the linked side is
            // looked up, so moving personal to business leaves sourceNotebook null and
            // sameBusiness false.
            NotebookInfo sourceNotebook = null;
            NotebookInfo targetNotebook = null;
            boolean sameBusiness = false;
            if (!bothPersonal) {
                if (this.val$sourceLinked) {
                    sourceNotebook = NotebookListAdapter.getDirtyNotebook(this.val$activity, this.val$sourceNotebookGuid);
                }
                targetNotebook = this.val$targetLinked ? NotebookListAdapter.getDirtyNotebook(this.val$activity, this.val$targetNotebookGuid) : null;
                // Both linked notebooks must resolve to the same nonzero businessId; two joined
                // notebooks with businessId 0 do not count as the same business. A null
                // NotebookInfo here throws and ends up in error.
                sameBusiness = (this.val$sourceLinked && this.val$targetLinked) && sourceNotebook.businessId != 0 && targetNotebook.businessId != 0 && sourceNotebook.businessId == targetNotebook.businessId;
            }
            // For example, source businessId 7 and target businessId 7 take this branch, while
            // source 7 and target 0 fall through to the move through NoteDraft.
            if (bothPersonal || sameBusiness) {
                ContentResolver contentResolver = this.val$activity.getContentResolver();
                // The note may have been renamed by a sync since the list was built, so rows are
                // addressed by the current guid while the broadcast still carries the guid the
                // caller passed in.
                String currentGuid = EvernoteService.getUpdatedGuid(contentResolver, this.val$noteGuid);
                // One ContentValues object is reused for every update, so it is cleared before
                // each new set of columns; otherwise a leftover column such as dirty would be
                // written into the next table as well.
                ContentValues contentValues = new ContentValues();
                if (sameBusiness) {
                    AnalyticsTracker.getInstance().trackEvent("OptionMenu", "NoteListFragment", "move_business_to_business", 0);
                    // Two different ids of the target are written: notebookGuid into
                    // notebook_guid, and guid into linked_notebook_guid, which is the only column
                    // the other linked tables take below.
                    contentValues.put("notebook_guid", targetNotebook.notebookGuid);
                    contentValues.put("linked_notebook_guid", targetNotebook.guid);
                    contentValues.put("dirty", Boolean.valueOf(true));
                    // Marking the note dirty makes the next sync push the new notebook to the
                    // service.
                    contentResolver.update(LinkedNotes.contentUri, contentValues, "guid=?", new String[]{currentGuid});
                    contentValues.clear();
                    contentValues.put("linked_notebook_guid", targetNotebook.guid);
                    // Shortcuts are only touched when a note shortcut actually pointed at this
                    // note; the timestamp, cache reload and broadcast follow only if at least one
                    // row changed.
                    if (contentResolver.update(ShortcutUris.contentUri, contentValues, "shortcut_type=? AND identifier=?", new String[]{"Note", currentGuid}) > 0) {
                        AccountInfo activeAccount = AccountManager2.getInstance().getActiveAccount();
                        // The timestamp, the forced cache reload and the broadcast all need an
                        // active account; without one the shortcut rows stay changed and none of
                        // the three follow.
                        if (activeAccount != null) {
                            activeAccount.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
                            Evernote.loadNotebookCache(this.val$activity, true);
                            this.val$activity.sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
                        }
                    }
                    contentValues.clear();
                    contentValues.put("linked_notebook_guid", targetNotebook.guid);
                    contentResolver.update(LinkedNoteAttrData.contentUri, contentValues, "guid=?", new String[]{currentGuid});
                    contentValues.clear();
                    // Each resource's app data row is keyed by the resource guid, not the note
                    // guid, so the resources have to be listed first and updated one at a time.
                    Cursor query = contentResolver.query(LinkedResources.contentUri, new String[]{"guid"}, "note_guid =?", new String[]{currentGuid}, null);
                    // A null cursor or an empty one skips the loop, so a note without resources
                    // gets no app data updates.
                    if (query != null && query.moveToFirst()) {
                        do {
                            contentValues.put("linked_notebook_guid", targetNotebook.guid);
                            contentResolver.update(LinkedResourceAppData.contentUri, contentValues, "guid=?", new String[]{query.getString(0)});
                            contentValues.clear();
                        } while (query.moveToNext());
                    }
                    // The cursor is closed only after the loop has walked every resource row.
                    if (query != null) {
                        query.close();
                    }
                    // This clear is redundant after the loop, but it keeps the rule that each
                    // update starts from an empty set of values.
                    contentValues.clear();
                    contentValues.put("linked_notebook_guid", targetNotebook.guid);
                    contentValues.put("dirty", Boolean.valueOf(true));
                    // The resource rows themselves are updated last, in one statement, and marked
                    // dirty so they sync with the note.
                    contentResolver.update(LinkedResources.contentUri, contentValues, "note_guid=?", new String[]{currentGuid});
                } else {
                    // No NotebookInfo was looked up on this path, so the caller's target guid is
                    // written directly and only the Notes row changes.
                    AnalyticsTracker.getInstance().trackEvent("OptionMenu", "NoteListFragment", "move_personal_to_personal", 0);
                    contentValues.put("notebook_guid", this.val$targetNotebookGuid);
                    contentValues.put("dirty", Boolean.valueOf(true));
                    contentResolver.update(Notes.contentUri, contentValues, "guid=?", new String[]{currentGuid});
                }
                // userId 0 stands for no active account and suppresses the user_id extra below.
                int userId;
                AccountInfo activeAccount2 = AccountManager2.getInstance().getActiveAccount();
                if (activeAccount2 != null) {
                    userId = activeAccount2.userId;
                } else {
                    userId = 0;
                }
                Intent intent = new Intent("com.evernote.action.SAVE_NOTE_DONE");
                intent.putExtra("note_type", 4);
                intent.putExtra("note_guid", this.val$noteGuid);
                if (reminderChanged) {
                    intent.putExtra("reminder_changed", true);
                }
                // A userId of 0 means there is no active account, and then the extra is left out.
                if (userId != 0) {
                    intent.putExtra("user_id", userId);
                }
                // The broadcast is ordered, so receivers run one after another and can see changes
                // made by earlier ones.
                this.val$activity.sendOrderedBroadcast(intent, null);
            } else {
                // With no linked source, the target must be linked, so targetNotebook is set here;
                // a nonzero businessId separates a business notebook from a joined one.
                if (!this.val$sourceLinked) {
                    if (targetNotebook.businessId != 0) {
                        AnalyticsTracker.getInstance().trackEvent("OptionMenu", "NoteListFragment", "move_personal_to_business", 0);
                    } else {
                        AnalyticsTracker.getInstance().trackEvent("OptionMenu", "NoteListFragment", "move_personal_to_joined", 0);
                    }
                } else if (sourceNotebook.businessId != 0) {
                    AnalyticsTracker.getInstance().trackEvent("OptionMenu", "NoteListFragment", "move_business_to_personal", 0);
                } else {
                    AnalyticsTracker.getInstance().trackEvent("OptionMenu", "NoteListFragment", "move_joined_to_personal", 0);
                }
                // Null means no guid is registered, so the finally block has nothing to release.
                String lockedGuid = null;
                try {
                    if (this.val$removeFromSync) {
                        // Downloads are cancelled under the original guid and source notebook
                        // before the note is locked.
                        DownloadManager.getInstance().cancelDownloads(this.val$noteGuid, this.val$sourceNotebookGuid, this.val$sourceLinked);
                    }
                    // The note is locked for editing while it moves; lockedGuid tracks which guid
                    // holds the lock so the finally block releases exactly that one.
                    EditingSessionRegistry.getInstance().register(this.val$noteGuid);
                    lockedGuid = this.val$noteGuid;
                    // The app context is used here, so the lookup does not depend on the activity.
                    NoteMetadata metaInfo2 = NoteResourceEditor.getMetaInfo(Evernote.getAppContext(), this.val$noteGuid, this.val$sourceLinked);
                    if (metaInfo2 != null) {
                        // The metadata guid is set to the guid the lookup used, so the move acts
                        // on the note that was actually found.
                        metaInfo2.guid = this.val$noteGuid;
                    } else {
                        // no metadata under the old guid: switch the editing lock to the note's current guid
                        lockedGuid = null;
                        EditingSessionRegistry.getInstance().unregister(this.val$noteGuid);
                        String updatedGuid = EvernoteService.getUpdatedGuid(Evernote.getAppContext().getContentResolver(), this.val$noteGuid);
                        // An empty guid, or one that did not change, leaves nothing else to try,
                        // so the move fails.
                        if (TextUtils.isEmpty(updatedGuid) || updatedGuid.equals(this.val$noteGuid)) {
                            throw new Exception("old and new guid not valid");
                        }
                        NoteListFragment.LOG.d("changing the note guid to =" + updatedGuid);
                        EditingSessionRegistry.getInstance().register(updatedGuid);
                        lockedGuid = updatedGuid;
                        metaInfo2 = NoteResourceEditor.getMetaInfo(Evernote.getAppContext(), updatedGuid, this.val$sourceLinked);
                        metaInfo2.guid = updatedGuid;
                    }
                    // moveNoteToNotebookSpace reads the source and target set here, so both
                    // setters must run before it; the active account passed with them may be null.
                    metaInfo2.setSourceNotebook(this.val$sourceNotebookGuid, this.val$sourceLinked);
                    metaInfo2.setTargetNotebook(this.val$targetNotebookGuid, this.val$targetLinked);
                    NoteDraft.moveNoteToNotebookSpace(this.val$activity, metaInfo2, AccountManager2.getInstance().getActiveAccount());
                    int userId;
                    AccountInfo activeAccount3 = AccountManager2.getInstance().getActiveAccount();
                    if (activeAccount3 != null) {
                        userId = activeAccount3.userId;
                    } else {
                        userId = 0;
                    }
                    // Same broadcast as on the row-update path, still carrying the caller's
                    // noteGuid even when the move used updatedGuid.
                    Intent doneIntent = new Intent("com.evernote.action.SAVE_NOTE_DONE");
                    doneIntent.putExtra("note_type", 4);
                    doneIntent.putExtra("note_guid", this.val$noteGuid);
                    if (reminderChanged) {
                        doneIntent.putExtra("reminder_changed", true);
                    }
                    if (userId != 0) {
                        doneIntent.putExtra("user_id", userId);
                    }
                    this.val$activity.sendOrderedBroadcast(doneIntent, null);
                } finally {
                    // Runs whether or not the move threw; an exception then carries on to the
                    // outer catch and ends up in error.
                    if (lockedGuid != null) {
                        EditingSessionRegistry.getInstance().unregister(lockedGuid);
                    }
                }
            }
            // This flag was computed before the move from the source notebook's reminder status,
            // so it reflects the note as it was.
            if (needsReminderRefresh) {
                ReminderUtil.startReminderService(Evernote.getAppContext());
            }
            // A sync runs after every successful move; an exception thrown earlier skips it.
            SyncService.startSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
        } catch (Exception e) {
            // Catching here means the reminder service and the sync below are both skipped for any
            // failure on either path.
            this.error = e;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Once the fragment has left its activity, the dialog and toasts are skipped.
        if (this.val$fragment.isAdded()) {
            if (this.val$progressDialog != null) {
                this.val$progressDialog.dismiss();
            }
            // A failure logs the stored exception, shows only the generic operation_failed
            // message, and returns before the success toast.
            if (this.error != null) {
                NoteListFragment.LOG.b("move note failed", this.error);
                Toast.makeText(this.val$activity, this.val$activity.getResources().getString(R.string.operation_failed), Toast.LENGTH_LONG).show();
                return;
            }
            // The placeholders are replaced literally, so %1$s becomes the source name and %2$s
            // the target name.
            Toast.makeText(this.val$activity, this.val$activity.getResources().getString(R.string.note_moved).replace("%1$s", this.val$sourceName).replace("%2$s", this.val$targetName), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected final void onCancelled() {
        if (this.val$fragment.isAdded() && this.val$progressDialog != null) {
            this.val$progressDialog.dismiss();
        }
    }
}
