package com.evernote.market.shopwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.evernote.logging.LoggerFactory;

/**
 * Lets the vertical scroll take a gesture only while it has moved at least as far vertically as
 * horizontally since the down event.
 */
public class ShopWindowScrollView extends ScrollView
{
    private static final org.a.a.m log;
    /**
     * Updated on every intercepted event with System.nanoTime, so readers on other threads can
     * tell how recently the user touched the view.
     */
    public static volatile long lastTouchTime;
    private float horizontalDistance;
    private float lastX;
    private float lastY;
    private float verticalDistance;
    
    static {
        log = LoggerFactory.getLogger(ShopWindowScrollView.class.getSimpleName());
    }
    
    public ShopWindowScrollView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
    }
    
    public ShopWindowScrollView(final Context context, final AttributeSet set) {
        super(context, set);
    }
    
    public ShopWindowScrollView(final Context context) {
        super(context);
    }
    
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        ShopWindowScrollView.lastTouchTime = System.nanoTime();
        switch (motionEvent.getAction()) {
            // On a move the distances add up the absolute travel of every step, not the net offset
            // from the start.
            case MotionEvent.ACTION_MOVE:
                final float x = motionEvent.getX();
                final float y = motionEvent.getY();
                this.horizontalDistance += Math.abs(x - this.lastX);
                this.verticalDistance += Math.abs(y - this.lastY);
                this.lastX = x;
                this.lastY = y;
                // mostly horizontal gestures are left to the child views
                if (this.horizontalDistance > this.verticalDistance) {
                    return false;
                }
                break;
            // A down resets the totals so each gesture is judged on its own.
            case MotionEvent.ACTION_DOWN:
                this.horizontalDistance = 0.0f;
                this.verticalDistance = 0.0f;
                this.lastX = motionEvent.getX();
                this.lastY = motionEvent.getY();
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
