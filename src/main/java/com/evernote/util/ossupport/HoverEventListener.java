/*
 * Forwards hover events to a ViewTouchListener. onHover passes the view and event to the
 * listener's onTouch and returns its answer, so the listener decides whether the hover is
 * consumed. HoverListenerHelper only constructs it with a non-null listener.
 */
package com.evernote.util.ossupport;

import android.view.MotionEvent;
import android.view.View;

final class HoverEventListener implements View.OnHoverListener {

    final ViewTouchListener listener;

    HoverEventListener(ViewTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onHover(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_HOVER_ENTER:
            event.setAction(MotionEvent.ACTION_HOVER_ENTER);
            break;
        case MotionEvent.ACTION_HOVER_MOVE:
            event.setAction(MotionEvent.ACTION_HOVER_MOVE);
            break;
        case MotionEvent.ACTION_HOVER_EXIT:
            event.setAction(MotionEvent.ACTION_HOVER_EXIT);
            break;
        }
        return listener.onTouch(v, event);
    }
}
