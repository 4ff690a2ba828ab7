/*
 * Feeds a quick reminder into a new-note draft and reacts to its save. The data callbacks describe
 * an empty note: empty title and content, no attachments, tags or thumbnail, and flags 0.
 * applyMetadata then titles and dates the note from the reminder. onSaveStart only logs how long
 * preparation took, and onSaveFinish posts toasts through the activity's handler.
 */
package com.evernote.note.composer;

import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;

import java.util.Date;
import java.util.List;

final class DraftSaveListener implements DraftSaveCallbacks {

    final DraftSaveRunnable reminder;
    /**
     * Taken in onSaveStart; its gap from reminder.startTimeMillis is the logged preparation time.
     */
    private long saveStartTime;

    DraftSaveListener( DraftSaveRunnable reminder ) {
        this.reminder = reminder;
    }

    @Override
    public final String getTitle() {
        return "";
    }

    @Override
    public final List<AttachmentInfo> getAttachments() {
        return null;
    }

    @Override
    public final int getNoteFlags() {
        return 0;
    }

    @Override
    public final List<String> getTags() {
        return null;
    }

    /** A quick reminder has no body: its note starts empty. */
    @Override
    public final String getContent() {
        return "";
    }

    @Override
    public final Uri getThumbnailUri() {
        return null;
    }

    @Override
    public final void onMetadataSaved(NoteMetadata metadata) {

    }

    @Override
    public final boolean onSaveStart() {
        try {
            QuickReminderActivity.log.a((Object) "QuickReminderActivity:onSaveStart");
            this.saveStartTime = System.currentTimeMillis();
            QuickReminderActivity.log.a((Object) ("QuickReminderActivity: took " + (this.saveStartTime - this.reminder.startTimeMillis) + " ms to prep draft for save"));
        } catch (Exception exception) {
            QuickReminderActivity.log.b("QuickReminderActivity:", exception);
        }
        return false;
    }

    @Override
    public final void onSaveFinish(String errorMsg, String guid, boolean isTempUser) {
        try {
            QuickReminderActivity.log.a((Object) ("QuickReminderActivity:onSaveFinish: error = "
                    + (errorMsg == null ? "null" : errorMsg)));

            // A non-empty error posts an error toast, yet the saved toast below may still be
            // posted as well.
            if (!TextUtils.isEmpty(errorMsg)) {
                this.reminder.activity.handler.post(new ErrorToastRunnable(this, errorMsg));
            }

            if ( this.reminder.notebookName != null) {
                QuickReminderActivity.log.a( (Object) ( "QuickReminderActivity:onSaveFinish nbname is " + this.reminder.notebookName ) );

                // The notebook name is substituted into the reminder_added_to pattern through
                // String.format.
                final String savedMessage = String.format( Evernote.getAppContext().getString( R.string.reminder_added_to ),
                        this.reminder.notebookName );
                this.reminder.activity.handler.post( new SavedToastRunnable( this, savedMessage ) );

                QuickReminderActivity.log.a( (Object) "QuickReminderActivity:onSaveFinish done" );
            } else {
                QuickReminderActivity.log.a( (Object) "QuickReminderActivity:onSaveFinish nbname is null" );
            }
        } catch ( Exception exception ) {
            QuickReminderActivity.log.b( "QuickReminderActivity:onSaveFinish", exception );
        }
    }

    @Override
    public final void applyMetadata(NoteMetadata metadata) {
        QuickReminderActivity.log.a((Object) "QuickReminderActivity:meta info called");
        // The note title comes from body, not from the reminder's title field, and the deleted
        // date is set to the current time.
        metadata.setTitle2(Evernote.getAppContext(), this.reminder.body);
        metadata.setDeleted(new Date());

        // Only a positive reminderTime sets the created date; 0 leaves it unchanged.
        if (this.reminder.reminderTime > 0L) {
            metadata.setCreated(new Date(this.reminder.reminderTime));
        }
    }
}
