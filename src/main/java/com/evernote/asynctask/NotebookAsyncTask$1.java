package com.evernote.asynctask;

import android.os.AsyncTask;

import java.util.Map;

class NotebookAsyncTask$1 extends AsyncTask<Void, Void, Void> {

    Exception error;
    Map<String, String> notebooks;
    
    NotebookAsyncTask$1(NotebookLoader loader) {
        super();
        owner = loader;
    }

    protected Void doInBackground(Void avoid[]) {
        try {
            // Any failure is kept in error and passed to the callback with whatever notebooks
            // holds.
            notebooks = owner.loadNotebooks();
        } catch (Exception exception) {
            error = exception;
        }
        return null;
    }

    protected void onPostExecute(Void avoid) {
        owner.callback.onComplete(error,notebooks);
    }

    protected void onCancelled() {
        owner.callback.onCancelled();
    }

    final NotebookLoader owner;
}
