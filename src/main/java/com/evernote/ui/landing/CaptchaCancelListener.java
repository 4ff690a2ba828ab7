/*
 * When its dialog is canceled, it removes dialog 2 through the fragment's removeDialogSafely and
 * clears the activity's pendingTitle, the same steps CaptchaDialogClickListener takes on a button
 * click.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class CaptchaCancelListener implements DialogInterface.OnCancelListener {

    final CaptchaFragment fragment;

    CaptchaCancelListener(final CaptchaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        fragment.removeDialogSafely(2);
        fragment.activity.pendingTitle = null;
    }
}
