/*
 * Runs on the UI thread when revoking a session fails and shows a long toast with the
 * already-revoked-or-error string on the owning activity.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class RevokeErrorRunnable implements Runnable {
    final RevokeSessionRunnable outer;

    RevokeErrorRunnable(RevokeSessionRunnable revokeSessionRunnable) {
        outer = revokeSessionRunnable;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.activity, outer.activity.getString(R.string.already_revoked_or_error), Toast.LENGTH_LONG).show();
    }
}
