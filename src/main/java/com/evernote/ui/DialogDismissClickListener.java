package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Removes dialog 123.
 */
final class DialogDismissClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;

    DialogDismissClickListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.fragment.removeDialogSafely(123);
    }
}
