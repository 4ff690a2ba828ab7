/*
 * A View that forwards layout changes, touches, drawing and key presses to an attached BarHost
 * handler. With no handler it falls back to default View behaviour, except for drawing, which then
 * paints nothing.
 */
package com.evernote.eninkcontrol.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("UnusedDeclaration")
public class RiteTBarView extends View {

    /**
     * Null means detached, and every override checks it before delegating.
     */
    BarHost handler;

    public RiteTBarView(Context context) {
        super(context);
    }

    public RiteTBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiteTBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void detachHandler(BarHost handler) {
        this.handler = null;
        this.setPadding(0, 0, 0, 0);
        this.setFocusable(false);
        this.setClickable(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The handler is told only when the bounds actually changed, not on every layout pass.
        if (changed && handler != null) {
            handler.onLayoutChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (handler == null) {
            return super.onTouchEvent(motionEvent);
        } else {
            // super still runs for its press and click handling, but its result is discarded in
            // favour of the handler's.
            super.onTouchEvent(motionEvent);
            return handler.onTouchEvent(motionEvent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (handler != null) {
            handler.draw();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handler != null) {
            handler.onKeyDown();
            // While a handler is attached, every key is reported as consumed and the key code is
            // not passed on.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
