package com.evernote.ui.tablet;

import android.view.View;

final class ToolbarToggleListener implements View.OnClickListener {
    final NoteViewActivity activity;

    ToolbarToggleListener(NoteViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // First tap brings back the hidden gallery button; later taps toggle the right note list.
        if (activity.moreNotesBottomButton.getVisibility() == View.GONE) {
            activity.showGalleryButton();
        } else if (activity.noteListRight.getVisibility() != View.VISIBLE) {
            activity.showNoteList();
        } else {
            activity.hideNoteList();
        }
    }
}
