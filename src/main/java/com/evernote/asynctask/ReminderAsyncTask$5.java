package com.evernote.asynctask;

import android.os.AsyncTask;

class ReminderAsyncTask$5 extends AsyncTask<Void, Void, Void> {
    
    Exception error;
    
    /**
     * The arguments go straight to updateReminderPosition; dueTime, reminderText and reminderId
     * are passed on unchanged.
     */
    ReminderAsyncTask$5(ReminderTaskManager reminderTaskManager, ReminderPosition reminderposition, boolean flag, boolean flag1, long l, String s, long l1) {
        super();
        owner = reminderTaskManager;
        options = reminderposition;
        sync = flag;
        broadcast = flag1;
        dueTime = l;
        reminderText = s;
        reminderId = l1;
    }

    final ReminderTaskManager owner;
    final ReminderPosition options;
    final boolean sync;
    final boolean broadcast;
    final long dueTime;
    final String reminderText;
    final long reminderId;
    
    protected Void doInBackground(Void avoid[]) {
        try {
            // A failure is stored and handed to the callback rather than thrown on the worker
            // thread.
            ReminderTaskManager.updateReminderPosition(owner.context, owner.guid, owner.linkedNotebookGuid, options, sync, broadcast, dueTime, reminderText, reminderId);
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
