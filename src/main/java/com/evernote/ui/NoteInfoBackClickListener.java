/*
 * Sends message 1 to the note info activity's handler3 on click; NoteInfoHandler treats message 1
 * as finishing the activity.
 */
package com.evernote.ui;

import android.view.View;

final class NoteInfoBackClickListener implements View.OnClickListener {
    final NoteInfoActivity activity;

    NoteInfoBackClickListener(NoteInfoActivity noteInfoActivity) {
        activity = noteInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.handler3.sendEmptyMessage(1);
    }
}
