/*
 * Button handler that dismisses the dialog, shows the fragment's progress indicator and starts a
 * new email digest task for the activity's active account.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.Evernote;

/*Starts the email digest task. */
final class NotebookEmailDigestClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NotebookEmailDigestClickListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.setProgressVisibility(android.view.View.VISIBLE);
        // The task is stored on the fragment before it runs, and execute gets a single argument,
        // true.
        fragment.emailDigestTask = new NotebookEmailDigestTask(fragment, Evernote.getAppContext(),
                fragment.activity.activeAccount);
        fragment.emailDigestTask.execute(new Boolean[]{Boolean.valueOf(true)});
    }
}
