/*
 * Receives the result of the title update started by NoteTitleEditClickListener. If the fragment
 * is still ready, it hides the progress indicator and reports failure with a toast and log, or
 * success with a log line.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;

final class NoteTitleUpdateCallback implements TaskCallback {
    
	final NoteTitleEditClickListener owner;
	
	NoteTitleUpdateCallback(NoteTitleEditClickListener noteTitleEditClickListener) {
        this.owner = noteTitleEditClickListener;
    }

    @Override
    public final void onComplete(Exception exception, Object nil) {
        // A fragment that is no longer ready is left untouched, including its progress indicator.
        if (!this.owner.fragment.isFragmentReady()) {
            return;
        }
        this.owner.fragment.setProgressVisible(false);
        
        if (exception != null) {
            Toast.makeText(this.owner.fragment.appContext, R.string.operation_failed, Toast.LENGTH_LONG).show();
            NoteListFragment.LOG.b("note title: could not be updated", exception);
        } else {
            NoteListFragment.LOG.a((Object) "note title:updated");
        }
    }

    @Override
    public final void onCancelled() {
        
        if (!this.owner.fragment.isFragmentReady()) {
            return;
        }
        
        this.owner.fragment.setProgressVisible(false);
        // The cancel toast uses the global application context, not the fragment's appContext; a
        // cancel is always reported as a failed operation.
        Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
    }
}
