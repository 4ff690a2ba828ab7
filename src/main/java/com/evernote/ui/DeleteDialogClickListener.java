/*
 * Dialog button handler that swaps dialogs on the note view fragment: it removes dialog 128 first
 * and then shows dialog 127, so 128 is gone before 127 is requested.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DeleteDialogClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;

    DeleteDialogClickListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.removeDialogSafely(128);
        this.fragment.showDialogSafely(127);
    }
}
