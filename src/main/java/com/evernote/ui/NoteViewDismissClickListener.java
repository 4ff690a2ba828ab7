/*
 * Button handler with an empty body; pressing the button has no effect beyond the dialog's own
 * default dismissal.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Dialog click listener that takes no action. */

final class NoteViewDismissClickListener implements DialogInterface.OnClickListener {

    final NoteViewFragment fragment;

    NoteViewDismissClickListener(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
