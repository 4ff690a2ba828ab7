/*
 * Carries one quick reminder's details. When run, it opens a new-note draft with the title, whose
 * DraftSaveListener supplies the rest and handles the save result, then calls requestDone followed
 * by requestExit. A failure is logged and a failure toast is posted to the activity's handler;
 * anything thrown while reporting the failure is swallowed.
 */
package com.evernote.note.composer;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;

final class DraftSaveRunnable implements Runnable {

    final QuickReminderActivity activity;
    final String title;
    final String body;
    final long reminderTime;
    /**
     * Start of the reminder save, read by DraftSaveListener to log preparation time.
     */
    final long startTimeMillis;

    /**
     * Used by DraftSaveListener for the saved toast; null suppresses that toast.
     */
    final String notebookName;
    final AccountInfo account;

    DraftSaveRunnable( QuickReminderActivity activity, String title, String body, long reminderTime, long startTimeMillis, String notebookName, AccountInfo account ) {
        this.activity = activity;
        this.title = title;
        this.body = body;
        this.reminderTime = reminderTime;
        this.startTimeMillis = startTimeMillis;
        this.notebookName = notebookName;
        this.account = account;
    }

    @Override
    public final void run() {
        try {
            QuickReminderActivity.log.a((Object) "QuickReminderActivity:writing to draft");
            NewNoteDraft draft = new NewNoteDraft(
                    Evernote.getAppContext(),
                    title,
                    false,
                    new DraftSaveListener(this),
                    this.account);

            Evernote.getAppContext();
            draft.requestDone();
            draft.requestExit();
            QuickReminderActivity.log.a((Object) "QuickReminderActivity:draft.saveAndExit called");
        } catch ( Exception exception ) {
            try {
                QuickReminderActivity.log.a( "QuickReminderActivity: createReminder error: ", exception );

                activity.handler.post( new DraftFailureToastRunnable(this) );
            } catch ( Exception ignored ) {
            }
        }
    }
}
