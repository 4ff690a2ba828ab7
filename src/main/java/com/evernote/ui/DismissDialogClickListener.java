/*
 * Dialog button handler that only removes dialog 128 from the note view fragment, which is the
 * same effect as cancelling through CancelDownloadListener.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DismissDialogClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;

    DismissDialogClickListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.removeDialogSafely(128);
    }
}
