/*
 * Callback implementation of d whose Bundle callback turns the result into a toast message, while
 * its other three callbacks finish the activity without one. A present post_id picks the
 * post_success string and an absent one picks post_failure. The message then goes to
 * ToastMessageRunnable on the UI thread, which shows it and finishes the activity.
 */
package com.evernote.ui;

import android.os.Bundle;

import com.b.a.a_2;
import com.b.a.d;
import com.b.a.e;
import com.evernote.R;

public final class FeedDialogListener implements d {

    final ShareWithFacebook activity;

    public FeedDialogListener(ShareWithFacebook activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Bundle values) {
        // Only whether post_id is present is checked, not its contents.
        String postId = values.getString("post_id");
        String message;
        if (postId != null) {
            ShareWithFacebook.logger.a((Object) ("Dialog Success! post_id=" + postId));
            message = activity.getString(R.string.post_success);
        } else {
            ShareWithFacebook.logger.b("No wall post made");
            message = activity.getString(R.string.post_failure);
        }
        activity.runOnUiThread(new ToastMessageRunnable(this, message));
    }

    /**
     * The error and cancel callbacks finish without any toast, unlike AuthorizeDialogListener,
     * which shows authorize_failure on its errors.
     */
    @Override
    public final void a(e error) {
        ShareWithFacebook.logger.a((Object) "SampleDialogListener.onFacebookError()");
        activity.finish();
    }

    @Override
    public final void a(a_2 error) {
        ShareWithFacebook.logger.a((Object) "SampleDialogListener.onError()");
        activity.finish();
    }

    @Override
    public final void a() {
        ShareWithFacebook.logger.a((Object) "SampleDialogListener.onCancel()");
        activity.finish();
    }
}
