/*
 * Gesture callback that toggles the note view's controls on each touch-down. A gone gallery button
 * is shown; a visible one is faded out, after first closing the right note list if that list is
 * open.
 */
package com.evernote.ui.tablet;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class NoteViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final NoteViewActivity activity;

    NoteViewGestureListener(NoteViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates.
     */
    NoteViewGestureListener(NoteViewActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final boolean onDown(MotionEvent me) {
        // A button that is INVISIBLE matches neither branch, so the touch then changes nothing.
        if (activity.galleryButton.getVisibility() == View.GONE) {
            activity.showGalleryButton();
        } else if (activity.galleryButton.getVisibility() == View.VISIBLE) {
            if (activity.noteListRight.getVisibility() == View.VISIBLE) {
                activity.hideNoteList();
                activity.showGalleryButton();
            }
            activity.fadeOutGalleryButton();
        }
        return false;
    }
}
