package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Removes dialog 128.
 */
final class DismissDialogClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;

    DismissDialogClickListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.fragment.removeDialogSafely(128);
    }
}
