/*
 * Posted by DraftSaveRunnable when creating or finishing its draft throws. When run, shows a short
 * operation_failed toast through the application context.
 */
package com.evernote.note.composer;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;

final class DraftFailureToastRunnable implements Runnable {

    final DraftSaveRunnable reminder;

    DraftFailureToastRunnable( DraftSaveRunnable reminder ) {
        this.reminder = reminder;
    }

    @Override
    public final void run() {
        Toast.makeText( Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_SHORT ).show();
    }
}
