package com.evernote.asynctask;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.util.NotificationUtil;

class ReminderAsyncTask$2 extends AsyncTask<Void, Void, Void> {

    Exception error;
    
    ReminderAsyncTask$2(ReminderTaskManager reminderTaskManager, boolean flag, boolean flag1, boolean flag2) {
        super();
        owner = reminderTaskManager;
        clearDates = flag;
        sync = flag1;
        broadcast = flag2;
    }

    final ReminderTaskManager owner;
    final boolean clearDates;
    final boolean sync;
    final boolean broadcast;
    
    protected Void doInBackground(Void avoid[]) {
        try {
            ContentValues contentvalues = new ContentValues();
            if (owner.linkedNotebookGuid != null) {
                // With clearDates set, task_date is kept and only the due and complete dates are
                // cleared; otherwise task_date is cleared as well.
                if (clearDates) {
                    contentvalues.putNull("task_due_date");
                    contentvalues.putNull("task_complete_date");
                } else {
                    contentvalues.put("task_due_date", (Integer) null);
                    contentvalues.put("task_date", (Integer) null);
                    contentvalues.put("task_complete_date", (Integer) null);
                }
                // The dirty flag makes the cleared dates go out with the next sync.
                contentvalues.put("dirty", String.valueOf(1));
            } else {
                if (clearDates) {
                    contentvalues.putNull("task_due_date");
                    contentvalues.putNull("task_complete_date");
                } else {
                    contentvalues.put("task_due_date", (Integer) null);
                    contentvalues.put("task_date", (Integer) null);
                    contentvalues.put("task_complete_date", (Integer) null);
                }
                contentvalues.put("dirty", String.valueOf(1));
            }
            // Linked notebook notes are stored in their own table, hence the separate URI.
            if (owner.linkedNotebookGuid != null)
                owner.context.getContentResolver().update(LinkedNotes.linkedNotesUri, contentvalues, "guid=?", new String[] {
                    owner.guid
                });
            else
                owner.context.getContentResolver().update(Notes.notesUri, contentvalues, "guid=?", new String[] {
                    owner.guid
                });
            ReminderTaskManager.sendReminderUpdate(owner.context, sync, broadcast,owner.guid);
            // Runs after the database write so the notification reflects the cleared reminder.
            NotificationUtil.showReminder(owner.context, owner.guid, owner.linkedNotebookGuid, (Bundle) null);
        } catch (Exception exception) {
            error = exception;
        }
        return null;
    }

    
    protected void onPostExecute(Void avoid) {
        owner.listener.onComplete(error, null);
    }

    
    protected void onCancelled() {
        owner.listener.onCancelled();
    }
}
