package com.evernote.asynctask;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.util.NotificationUtil;

class ReminderAsyncTask$4 extends AsyncTask<Void, Void, Void> {
    
    Exception error;

    ReminderAsyncTask$4(ReminderTaskManager reminderTaskManager, boolean flag, boolean flag1) {
        super();
        owner = reminderTaskManager;
        sync = flag;
        broadcast = flag1;
    }
    
    final ReminderTaskManager owner;
    final boolean sync;
    final boolean broadcast;
    
    protected Void doInBackground(Void avoid[]) {
        try {
            ContentValues contentvalues = new ContentValues();
            String s = owner.linkedNotebookGuid;
            // Only the completion date is cleared, reopening the reminder while keeping its dates.
            contentvalues.put("task_complete_date", (Integer) null);
            // The dirty flag sends the reopened state with the next sync.
            contentvalues.put("dirty", String.valueOf(1));
            if (owner.linkedNotebookGuid != null)
                owner.context.getContentResolver().update(LinkedNotes.linkedNotesUri, contentvalues, "guid=?", new String[] {
                    owner.guid
                });
            else
                owner.context.getContentResolver().update(Notes.notesUri, contentvalues, "guid=?", new String[] {
                    owner.guid
                });
            ReminderTaskManager.sendReminderUpdate(owner.context, sync, broadcast,owner.guid);
            // The notification is shown again once the reopened reminder is in the database.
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
