/*
 * Dialog button handler that does nothing, for a button whose only effect is the dialog closing
 * itself.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Dialog click listener that takes no action. */
final class NoteViewIgnoreClickListener implements DialogInterface.OnClickListener {

    final NoteViewFragment fragment;

    NoteViewIgnoreClickListener(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
