/*
 * Callback implementation of d used by the sharing activity. The Bundle callback logs, calls h.a
 * with the activity, and posts a FeedDialogRunnable to the UI thread. That runnable passes "feed",
 * the activity's feedParams and a new FeedDialogListener on. Both error callbacks show the
 * authorize_failure toast and finish the activity; the no-argument callback finishes it without a
 * toast.
 */
package com.evernote.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.b.a.a_2;
import com.b.a.d;
import com.b.a.e;
import com.b.a.h;
import com.evernote.R;

public final class AuthorizeDialogListener implements d {

    final ShareWithFacebook activity;

    public AuthorizeDialogListener(ShareWithFacebook activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Bundle values) {
        ShareWithFacebook.logger.a((Object) "AuthorizeDialogListener.onComplete()");
        h.a(activity.facebook, activity);
        // runOnUiThread runs the runnable at once when already on the UI thread; otherwise it
        // queues the runnable there.
        activity.runOnUiThread(new FeedDialogRunnable(this));
    }

    @Override
    public final void a(e error) {
        ShareWithFacebook.logger.a((Object) "AuthorizeDialogListener.onFacebookError()");
        Toast.makeText(activity.getApplicationContext(), activity
                .getString(R.string.authorize_failure), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public final void a(a_2 error) {
        ShareWithFacebook.logger.a((Object) "AuthorizeDialogListener.onError()");
        Toast.makeText(activity.getApplicationContext(), activity
                .getString(R.string.authorize_failure), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public final void a() {
        ShareWithFacebook.logger.a((Object) "AuthorizeDialogListener.onCancel()");
        activity.finish();
    }
}
