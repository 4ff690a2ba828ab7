/*
 * Shows the decryption result from CipherTestRunnable as a short toast on the activity's
 * application context, or the text "error" when that result is null.
 */
package com.evernote.ui;

import android.widget.Toast;

final class CipherResultRunnable
        implements Runnable {

    final CipherTestRunnable outer;

    final String message;

    CipherResultRunnable(CipherTestRunnable cipherTestRunnable, String s) {
        outer = cipherTestRunnable;
        message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.listener.activity.getApplicationContext(), message != null ? message : "error", Toast.LENGTH_SHORT).show();
    }
}
