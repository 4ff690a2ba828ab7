/*
 * Dialog button handler that clears resourceDialogShown, closes dialog 127, starts
 * ShareNoteRunnable on a new thread and then shows dialog 129, so that thread may already be
 * running when the dialog appears.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ShareNoteClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;

    ShareNoteClickListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.resourceDialogShown = false;
        this.fragment.removeDialogSafely(127);
        new Thread(new ShareNoteRunnable(this)).start();
        this.fragment.showDialogSafely(129);
    }
}
