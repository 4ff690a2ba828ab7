/*
 * Handles a click on any dialog button, since which is ignored, by removing dialog 2 through the
 * fragment and clearing the activity's pendingTitle.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class CaptchaDialogClickListener implements DialogInterface.OnClickListener {

    final CaptchaFragment fragment;

    CaptchaDialogClickListener(final CaptchaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        fragment.removeDialogSafely(2);
        fragment.activity.pendingTitle = null;
    }
}
