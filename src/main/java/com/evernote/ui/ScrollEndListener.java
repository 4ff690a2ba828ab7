/*
 * Watches the toolbar's horizontal scroll, then unregisters itself and shows dialog 23 once the
 * scroll reaches its end condition.
 */
package com.evernote.ui;

import com.evernote.ui.widget.PositionCallback;

final class ScrollEndListener implements PositionCallback {
    final NewNoteFragment fragment;
    final int targetPosition;

    ScrollEndListener(NewNoteFragment fragment, int targetPosition) {
        this.fragment = fragment;
        this.targetPosition = targetPosition;
    }

    @Override
    public final void onPositionChanged(int x) {
        // Matches when x equals the target, or when the toolbar's right edge equals the scroll
        // view's width; the listener is removed before the dialog is shown.
        if (x == this.targetPosition || this.fragment.noteToolbar.getRight() - this.fragment.horizontalScroll.getWidth() == 0) {
            this.fragment.horizontalScroll.removeScrollListener(this);
            this.fragment.showDialogSafely(23);
        }
    }
}
