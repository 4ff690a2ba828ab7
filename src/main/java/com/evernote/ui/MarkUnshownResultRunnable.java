/*
 * Shows the outcome message built by MarkUnshownThread as a short toast, using the activity
 * reached through the thread's listener.
 */
package com.evernote.ui;

import android.widget.Toast;

final class MarkUnshownResultRunnable
        implements Runnable {

    final MarkUnshownThread outer;

    final String message;

    MarkUnshownResultRunnable(MarkUnshownThread markUnshownThread, String s) {
        outer = markUnshownThread;
        message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.listener.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
