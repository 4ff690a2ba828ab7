/*
 * Test view that paints vertical color stripes, logs the coordinates of each touch-down, and
 * attaches a click listener when it is added to a window.
 */
package com.evernote.eninkcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TestScrollView extends View {

	int stripeColors[] = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xffffffff};
    private Paint paint;

    public TestScrollView(Context context) {
        super(context);
        initPaint();
    }
    public TestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    public TestScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }	

    @Override protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Set on each attach, replacing any earlier listener.
    	setOnClickListener(new TestScrollClickListener(this));
    }
    
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }
    @Override protected void onDraw(Canvas canvas) {
    	// Each stripe is one third of the width, so only the first three colors fall within the
    	// view; for example, a width of 900 puts stripes at x 0, 300, 600, 900 and 1200.
    	int n = stripeColors.length;
    	int w = getWidth()/3;
    	Rect r = new Rect(0, 0, w, getHeight());
    	for (int i = 0; i < n; i++) {
    		paint.setColor(stripeColors[i]);
        	canvas.drawRect(r, paint);
    		r.offset(w, 0);
    	}
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			Log.d("TestScrollView", "============= onTouchEvent(): x=" + event.getX() + " y=" + event.getY());
		}
		// Passing the event on to super keeps the click listener working after the log.
		return super.onTouchEvent(event);
	}
}
