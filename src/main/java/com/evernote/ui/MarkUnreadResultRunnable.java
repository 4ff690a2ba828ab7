/*
 * Shows the outcome message built by MarkUnreadThread as a short toast, using the activity reached
 * through the thread's listener.
 */
package com.evernote.ui;

import android.widget.Toast;

final class MarkUnreadResultRunnable implements Runnable {

    final MarkUnreadThread outer;

    final String message;

    MarkUnreadResultRunnable(MarkUnreadThread markUnreadThread, String s) {
        outer = markUnreadThread;
        message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.listener.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
