/*
 * Dialog button handler that only removes dialog 123 from the note view fragment and leaves the
 * note and all other fragment state untouched.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DialogDismissClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;

    DialogDismissClickListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.removeDialogSafely(123);
    }
}
