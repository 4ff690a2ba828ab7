/*
 * Click handler that checks moreNotesRightButton: when that button is GONE it shows the gallery
 * button; otherwise it opens noteListRight if the list is not visible and hides it if it is.
 */
package com.evernote.ui.tablet;

import android.view.View;

final class SecondaryToolbarToggleListener implements View.OnClickListener {
    final NoteViewActivity activity;

    SecondaryToolbarToggleListener(NoteViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.moreNotesRightButton.getVisibility() == View.GONE) {
            activity.showGalleryButton();
        } else if (activity.noteListRight.getVisibility() != View.VISIBLE) {
            activity.showNoteList();
        } else {
            activity.hideNoteList();
        }
    }
}
