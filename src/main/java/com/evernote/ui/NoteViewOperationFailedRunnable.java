/*
 * Removes dialog 129, then shows a long operation-failed toast only if the fragment still holds an
 * activity to use as the toast's context.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

/*Removes dialog 129 and shows an "operation failed" toast. */
final class NoteViewOperationFailedRunnable implements Runnable {

    final NoteViewFragment fragment;

    NoteViewOperationFailedRunnable(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.removeDialogSafely(129);
        if(fragment.activity != null) {
            Toast.makeText(fragment.activity, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }
}
