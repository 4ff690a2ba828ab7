/*
 * Follows the same sequence as ShareNoteClickListener, except that the background thread runs
 * ShareNoteDialogRunnable, which calls replaceResource; dialog 129 is shown right after the thread
 * starts.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ShareNoteDialogClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;

    ShareNoteDialogClickListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.resourceDialogShown = false;
        this.fragment.removeDialogSafely(127);
        new Thread(new ShareNoteDialogRunnable(this)).start();
        this.fragment.showDialogSafely(129);
    }
}
