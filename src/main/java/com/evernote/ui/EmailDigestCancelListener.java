/*
 * Cancelling the email digest progress dialog cancels any running digest task with interruption
 * and clears the reference, so the next click starts fresh. It then dismisses the dialog and
 * notifies the activity.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class EmailDigestCancelListener implements DialogInterface.OnCancelListener {

    final EvernotePreferenceActivity activity;
    EmailDigestCancelListener(final EvernotePreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.emailDigestTask != null) {
            activity.emailDigestTask.cancel(true);
            activity.emailDigestTask = null;
        }
        dialog.dismiss();
        activity.onEmailDigestCancelled();
    }
    
}
