/*
 * FrameLayout whose touch handling is delegated to a GestureHandler, which every constructor
 * creates right after the super call. The public setters only forward configuration to that
 * handler. Interception always goes through handleInterceptTouchEvent. onTouchEvent uses
 * handleTouchEvent only while the handler's interceptTouch flag is set, and otherwise falls back
 * to normal FrameLayout handling.
 */
package com.evernote.ui.gestureframework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class EFrameLayout extends FrameLayout {
    private GestureHandler gestureHandler;

    public EFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupGestureHandler(context);
    }

    public EFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureHandler(context);
    }

    public EFrameLayout(Context context) {
        super(context);
        setupGestureHandler(context);
    }

    private void setupGestureHandler(Context context) {
        this.gestureHandler = new GestureHandler(context, this);
    }

    public void setEdgeOnlyTouchMode(boolean flag, boolean flag1) {
        this.gestureHandler.setEdgeOnlyTouchMode(flag, flag1);
    }

    public void setInterceptTouchEvent(boolean flag) {
        this.gestureHandler.setInterceptTouchEvent(flag);
    }

    public void setHizackTouchEvents(boolean flag) {
        this.gestureHandler.setHijackTouchEvents(flag);
    }

    public void setOnMoveListener(OnMoveListener onmovelistener) {
        this.gestureHandler.setOnMoveListener(onmovelistener);
    }

    /**
     * Reads the handler's interceptTouch field directly, so a setInterceptTouchEvent call takes
     * effect on the very next event.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        return this.gestureHandler.interceptTouch ? this.gestureHandler.handleTouchEvent(ev) : super.onTouchEvent(ev);
    }

    /**
     * Returns true from here to take the rest of the stream away from the children, including when
     * hijacking is on.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.gestureHandler.handleInterceptTouchEvent(ev);
    }
}
