/*
 * A scroll view that never intercepts touches, so its children receive every event. When a move is
 * more vertical than horizontal, it scrolls itself by that move's vertical distance. The last
 * touch point is kept between events so that each move is measured from the previous one.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves touch events to its children and scrolls itself
 * vertically only when a drag is mainly vertical.
 *
 */
public class TwoWayScrollView extends ScrollView {

    public TwoWayScrollView(Context context) {
        super(context);
    }

    public TwoWayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    float lastX = 0;
    float lastY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            int deltaX = (int) (ev.getX() - lastX);
            // The sign is flipped (last minus current), so a finger moving up from y = 300 to y =
            // 280 gives deltaY = 20 and scrollBy(0, 20).
            int deltaY = (int) (lastY - ev.getY());

            lastX = ev.getX();
            lastY = ev.getY();

            // The deltas are truncated to ints, so when the two are equal, including both 0, no
            // scroll happens.
            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                this.scrollBy(0, deltaY);
            }
        }
        // Returning false keeps events flowing to the children, and scrolling happens only as a
        // side effect of watching them.
        return false;
    }
}
