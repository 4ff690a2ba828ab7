/*
 * Posted by DraftSaveListener.onSaveFinish for a non-empty error. It logs the error text, then
 * shows the generic operation_failed toast, so the user never sees the text itself.
 */
package com.evernote.note.composer;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;

final class ErrorToastRunnable implements Runnable {

    final DraftSaveListener listener;
    final String error;

    ErrorToastRunnable( DraftSaveListener listener, String error ) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {
        QuickReminderActivity.log.a((Object) ("QuickReminderActivity:onSaveFinish: error occurred in draft = " + error));
        Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_SHORT).show();
    }
}
