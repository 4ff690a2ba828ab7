/*
 * Shows a short toast with a prepared message, using the fragment's activity as context. It
 * reaches the fragment through ReminderSaveCallback and its CreateNoteRunnable owner, and does
 * nothing unless the fragment is ready when run.
 */
package com.evernote.ui;

import android.widget.Toast;

final class ReminderToastRunnable
implements Runnable {
    
    ReminderToastRunnable(ReminderSaveCallback _owner, final String _message) {
        owner = _owner;
        message = _message;
    }
    
    final ReminderSaveCallback owner;
    
    final String message;
    
    @Override
    public final void run() {
        if (owner.owner.fragment.isFragmentReady()) {
            Toast.makeText(owner.owner.fragment.activity, message, Toast.LENGTH_SHORT).show();
        }
    }
    
}
