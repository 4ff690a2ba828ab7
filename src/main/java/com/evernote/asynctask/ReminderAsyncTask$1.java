package com.evernote.asynctask;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;

import java.util.Date;

class ReminderAsyncTask$1 extends AsyncTask<Void, Void, Void> {
    
    Exception error;

    ReminderAsyncTask$1(ReminderTaskManager reminderTaskManager, boolean flag, Date date, long l, boolean flag1, boolean flag2) {
        super();
        owner = reminderTaskManager;
        withDate = flag;
        this.date = date;
        dueMillis = l;
        sync = flag1;
        broadcast = flag2;
    }

    final ReminderTaskManager owner;
    final boolean withDate;
    final Date date;
    final long dueMillis;
    final boolean sync;
    final boolean broadcast;
    
    protected Void doInBackground(Void avoid[]) {
        try {
            ContentValues contentvalues = new ContentValues();
            // Both branches build the same values; the table is chosen further down.
            if (owner.linkedNotebookGuid != null) {
                if (withDate) {
                    // With an explicit date the due date is cleared and the date is stored in
                    // milliseconds; otherwise only dueMillis is written as the due date.
                    contentvalues.put("task_due_date", (Integer) null);
                    contentvalues.put("task_date", Long.valueOf(date.getTime()));
                } else {
                    contentvalues.put("task_due_date", Long.valueOf(dueMillis));
                }
                // Setting a reminder always clears any completion date, so the reminder is open
                // again.
                contentvalues.put("task_complete_date", (Integer) null);
                contentvalues.put("dirty", String.valueOf(1));
            } else {
                if (withDate) {
                    contentvalues.put("task_due_date", (Integer) null);
                    contentvalues.put("task_date", Long.valueOf(date.getTime()));
                } else {
                    contentvalues.put("task_due_date", Long.valueOf(dueMillis));
                }
                contentvalues.put("task_complete_date", (Integer) null);
                contentvalues.put("dirty", String.valueOf(1));
            }
            if (owner.linkedNotebookGuid != null) {
                owner.context.getContentResolver().update(LinkedNotes.linkedNotesUri, contentvalues, "guid=?", new String[] {
                    owner.guid
                });
                // The same ContentValues is reused for the notebook row, so it must be cleared to
                // keep note columns out of it.
                contentvalues.clear();
                contentvalues.put("subscription_settings", Integer.valueOf(1));
                contentvalues.put("are_subscription_settings_dirty", Integer.valueOf(1));
                // The guid and subscription_settings=0 condition changes only a linked notebook
                // not yet subscribed; pendingCount gets the number of rows changed.
                owner.pendingCount = owner.context.getContentResolver().update(LinkedNotebooks.linkedNotebooksUri, contentvalues, "guid=? AND subscription_settings=0", new String[] {
                    owner.linkedNotebookGuid
                });
            } else {
                owner.context.getContentResolver().update(Notes.notesUri, contentvalues, "guid=?", new String[] {
                    owner.guid
                });
            }
            ReminderTaskManager.sendReminderUpdate(owner.context, sync, broadcast,owner.guid);
        } catch (Exception exception) {
            error = exception;
        }
        return null;
    }

    protected void onPostExecute(Void avoid) {
        // The toast is shown only when a subscription was actually switched on; a toast failure is
        // swallowed so the callback still runs.
        if (owner.pendingCount > 0)
            try {
                Toast.makeText(owner.context, R.string.reminder_settings_updated, 0).show();
            } catch (Exception ex) {}
        owner.listener.onComplete(error, null);
    }

    protected void onCancelled() {
        owner.listener.onCancelled();
    }
}
