/*
 * When run, shows a short operation_failed toast through the application context, not through the
 * stored activity.
 */
package com.evernote.note.composer;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;

final class ActivityFailureToastRunnable implements Runnable {

    final QuickReminderActivity activity;

    ActivityFailureToastRunnable( QuickReminderActivity activity ) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText( Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_SHORT ).show();
    }
}
