/*
 * Click listener that calls finishDialog on the fragment it was built with, whichever view was
 * clicked.
 */
package com.evernote.announcements;

import android.view.View;

/** Close and cancel buttons of the alert dialog. */
final class DismissClickListener implements View.OnClickListener {
    final AnnouncementsAlertDialogFragment fragment;

    DismissClickListener(AnnouncementsAlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finishDialog();
    }
}
