/*
 * Watches the toolbar's horizontal scroll and shows dialog 15 once the target position or the
 * right end is reached, unregistering itself first.
 */
package com.evernote.ui;

import com.evernote.ui.widget.PositionCallback;

final class ScrollSettledListener implements PositionCallback {
    final NewNoteFragment fragment;
    final int targetPosition;

    ScrollSettledListener(NewNoteFragment fragment, int targetPosition) {
        this.fragment = fragment;
        this.targetPosition = targetPosition;
    }

    @Override
    public final void onPositionChanged(int x) {
        // The scrollX term detects the right end; for example, right 800, width 480 and scrollX
        // 320 give 800 - (480 + 320) = 0.
        if (x == this.targetPosition || this.fragment.noteToolbar.getRight() - (this.fragment.horizontalScroll.getWidth() + this.fragment.horizontalScroll.getScrollX()) == 0) {
            this.fragment.horizontalScroll.removeScrollListener(this);
            this.fragment.showDialogSafely(15);
        }
    }
}
