/*
 * Swallows every touch on its view by returning true without acting on it, so neither the view nor
 * its parents process the event.
 */
package com.evernote.ui.markup.fragments;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final PDFAccessOptionsFragment fragment;

    ConsumeTouchListener(final PDFAccessOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }

}
