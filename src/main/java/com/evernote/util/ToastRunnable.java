/*
 * Runnable that shows a long toast with the given message through the application context and
 * swallows any exception, so a failure cannot crash the thread it is posted to.
 */
package com.evernote.util;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable
        implements Runnable {

    final Context context;

    final String message;

    ToastRunnable(final Context context, final String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(this.context.getApplicationContext(), this.message, Toast.LENGTH_LONG).show();
        } catch (final Exception ignore) {
        }
    }
}
