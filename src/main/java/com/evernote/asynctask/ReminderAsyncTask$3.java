package com.evernote.asynctask;

import android.os.AsyncTask;

class ReminderAsyncTask$3 extends AsyncTask<Void, Void, Void> {
    
    Exception error;
    
    ReminderAsyncTask$3(ReminderTaskManager reminderTaskManager, boolean flag, boolean flag1) {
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
            // Database work, sync and broadcast are all delegated, and any exception reaches the
            // callback.
            ReminderTaskManager.completeReminderInDb(owner.context, owner.guid, owner.linkedNotebookGuid, sync, broadcast);
        } catch (Exception exception) {
            error = exception;
        }
        return null;
    }

    
    protected void onPostExecute(Void avoid) {
        // Runs on the UI thread with a null error on success and no result value.
        owner.listener.onComplete(error, null);
    }

    
    protected void onCancelled() {
        owner.listener.onCancelled();
    }

}
