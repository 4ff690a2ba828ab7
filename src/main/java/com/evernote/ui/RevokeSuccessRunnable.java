package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

/**
 * Shows the long success toast for a revoke, on the UI thread.
 */
final class RevokeSuccessRunnable implements Runnable {
    final RevokeSessionRunnable outer;

    RevokeSuccessRunnable(RevokeSessionRunnable revokeSessionRunnable) {
        outer = revokeSessionRunnable;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.activity, outer.activity.getString(R.string.revoke_successful), Toast.LENGTH_LONG).show();
    }
}
