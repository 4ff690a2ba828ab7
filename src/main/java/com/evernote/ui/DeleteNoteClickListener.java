package com.evernote.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evernote.R;

/**
 * Closes the delete dialog, deletes the note of row 0, logs its title, shows a toast and finishes the activity.
 */
final class DeleteNoteClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;

    DeleteNoteClickListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.removeDialogSafely(123);
        // Requires a non-null currentHelper.
        this.fragment.currentHelper.deleteNoteAt(0);
        NoteViewFragment.log.a((Object) ("Deleting note: " + this.fragment.currentHelper.getTitle(0)));
        Toast.makeText(this.fragment.activity.getApplicationContext(), R.string.delete_done, Toast.LENGTH_SHORT).show();
        this.fragment.finishActivity();
    }
}
