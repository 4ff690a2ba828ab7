/*
 * Renames a stack through the fragment's renameStack on a worker thread, with the action bar shown
 * from start to finish. doInBackground returns null on success, or a localized error prefix plus
 * the exception text. onPostExecute hides the bar and toasts that text, while onCancelled only
 * hides the bar.
 */
package com.evernote.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.ui.helper.StackGroup;

/**
 * Renames a stack off the main thread; params must be a StackGroup followed by the new name
 * String.
 */
class RenameStackTask extends AsyncTask<Object, Void, String> {
    final NotebookFragment notebookFragment;

    RenameStackTask(NotebookFragment notebookfragment) {
        super();
        notebookFragment = notebookfragment;
    }

    @Override
    protected String doInBackground(Object... params) {
        String error;
        StackGroup stackGroup;
        String newName;
        try {
            // A wrong type or a short params array throws here and is reported through the same
            // error path as a failed rename.
            stackGroup = (StackGroup) params[0];
            newName = (String) params[1];
            notebookFragment.renameStack(stackGroup, newName);
            error = null;
        } catch (Exception exception) {
            NotebookFragment.LOG7.error(exception.toString(), exception);
            // A non-null result is the error text shown to the user; null means the rename
            // succeeded.
            error = (new StringBuilder()).append(notebookFragment.getResources().getString(R.string.error)).append(", ").append(exception.toString()).toString();
        }
        return error;
    }

    @Override
    protected void onCancelled() {
        // Cancel hides the bar without the readiness check that onPostExecute makes.
        notebookFragment.setActionBarVisible(false);
    }

    @Override
    protected void onPostExecute(String error) {
        // The fragment may be gone by the time the task ends, so the UI is touched only when it is
        // ready.
        if (notebookFragment.isFragmentReady()) {
            notebookFragment.setActionBarVisible(false);
            if (error != null)
                Toast.makeText(notebookFragment.activity.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The action bar is shown while the rename runs and hidden again on finish or cancel.
        notebookFragment.setActionBarVisible(true);
    }
}
