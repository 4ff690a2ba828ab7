/*
 * Cancelling this dialog clears resourceDialogShown and then opens dialog 128, so the next
 * ScrollStateRunnable shows dialog 127 without removing it first.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ReminderCancelListener
    implements DialogInterface.OnCancelListener
{
    final NoteViewFragment fragment;

    ReminderCancelListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onCancel(DialogInterface paramDialogInterface)
    {
        this.fragment.resourceDialogShown = false;
        this.fragment.showDialogSafely(128);
    }
}
