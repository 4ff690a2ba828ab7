/*
 * Cancelling the progress dialog calls cancel(true) on the fragment's resourceTask if one is set;
 * when the task is null, nothing happens.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ProgressCancelListener
    implements DialogInterface.OnCancelListener
{
    final NoteViewFragment fragment;

    ProgressCancelListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onCancel(DialogInterface paramDialogInterface)
    {
        if (this.fragment.resourceTask != null)
            this.fragment.resourceTask.cancel(true);
    }
}
