/*
 * Shows the outcome message built by ClearAnnouncementsThread as a short toast, using the activity
 * reached through the thread's listener.
 */
package com.evernote.ui;

import android.widget.Toast;

final class ClearAnnouncementsResultRunnable implements Runnable {
    final ClearAnnouncementsThread outer;

    final String message;

    ClearAnnouncementsResultRunnable(ClearAnnouncementsThread clearThread, String s) {
        outer = clearThread;
        message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.listener.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
