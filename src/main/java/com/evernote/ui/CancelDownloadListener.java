/*
 * Cancelling the dialog removes dialog 128 from the note view fragment through removeDialogSafely;
 * nothing else is reset here.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class CancelDownloadListener
    implements DialogInterface.OnCancelListener
{
    final NoteViewFragment fragment;

    CancelDownloadListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onCancel(DialogInterface paramDialogInterface)
    {
        this.fragment.removeDialogSafely(128);
    }
}
