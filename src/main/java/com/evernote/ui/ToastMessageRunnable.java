/*
 * Shows the message as a short toast through the application context and then finishes the
 * activity, so the toast is not tied to the closing activity.
 */
package com.evernote.ui;

import android.widget.Toast;

final class ToastMessageRunnable implements Runnable {

    final FeedDialogListener listener;

    final String message;

    ToastMessageRunnable(FeedDialogListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(listener.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        listener.activity.finish();
    }
}
