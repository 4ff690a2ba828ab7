/*
 * Posts message 1 to the note info activity's handler3 on click, exactly as
 * NoteInfoBackClickListener does.
 */
package com.evernote.ui;

import android.view.View;

final class NoteInfoCloseClickListener implements View.OnClickListener {
    final NoteInfoActivity activity;

    NoteInfoCloseClickListener(NoteInfoActivity noteInfoActivity) {
        activity = noteInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.handler3.sendEmptyMessage(1);
    }
}
