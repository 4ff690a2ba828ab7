/*
 * When its dialog is cancelled, calls cancel(true) on the activity's shareTask and then finishes
 * the activity.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ShareFacebookCancelListener implements DialogInterface.OnCancelListener {

    final ShareWithFacebook activity;

    ShareFacebookCancelListener(ShareWithFacebook activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.shareTask.cancel(true);
        activity.finish();
    }
}
