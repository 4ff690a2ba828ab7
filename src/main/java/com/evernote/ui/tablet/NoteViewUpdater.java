/*
 * Runnable that sets up the note view's side list from a note-group cursor. A count of 0 or 1
 * hides the list and fades out the gallery button; a larger count shows the list on a tablet that
 * is not in full screen, and shows the gallery button otherwise.
 */
package com.evernote.ui.tablet;

import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.util.DeviceUtils;

final class NoteViewUpdater implements Runnable {
    final NoteViewActivity activity;
    final NoteGroupCursor listCursor;

    NoteViewUpdater(NoteViewActivity activity, NoteGroupCursor cursor) {
        this.activity = activity;
        this.listCursor = cursor;
    }

    @Override
    public final void run() {
        if (listCursor.getCount2() <= 1) {
            activity.noteListHidden = true;
            activity.setNoteListVisible(false);
            activity.fadeOutGalleryButton();
            return;
        }

        // noteListHidden is cleared in both branches, so only the low-count case leaves it true.
        if (DeviceUtils.isTablet(activity) && !activity.fullScreen) {
            activity.noteListHidden = false;
            activity.setNoteListVisible(true);
        } else {
            activity.noteListHidden = false;
            activity.showGalleryButton();
        }
    }
}
