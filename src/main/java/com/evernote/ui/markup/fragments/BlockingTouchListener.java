/*
 * Reports each touch on a blocking area to the fragment's listener, when one is attached, and
 * consumes it.
 */
package com.evernote.ui.markup.fragments;

import android.view.MotionEvent;
import android.view.View;

final class BlockingTouchListener implements View.OnTouchListener {
    final PDFAccessOptionsFragment fragment;

    BlockingTouchListener(final PDFAccessOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // This runs for every event of a gesture, so one tap calls back for both its down and its
        // up events.
        if (fragment.getListener() != null) {
            fragment.getListener().onBlockingAreaClicked();
        }
        return true;
    }

}
