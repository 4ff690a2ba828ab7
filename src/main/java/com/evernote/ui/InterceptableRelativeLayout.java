/*
 * RelativeLayout that hands both the intercept step and its own touch handling to an optional
 * TouchInterceptor, and passes size changes to an optional listener.
 */
package com.evernote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class InterceptableRelativeLayout extends RelativeLayout {
	private static final m logger = LoggerFactory.getLogger(InterceptableRelativeLayout.class);
	private TouchInterceptor touchInterceptor = null;
	private TripleIntCallback sizeChangedListener;

	public InterceptableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InterceptableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptableRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With an interceptor set, its answer decides whether children see the event; without one
		// nothing is intercepted.
		if (touchInterceptor != null) {
			return touchInterceptor.interceptTouch(event);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchInterceptor != null) {
			// The same interceptor also handles touches that reach the layout itself, in place of
			// the base handling.
			return touchInterceptor.interceptTouch(event);
		}
		return super.onTouchEvent(event);
	}

	public void setTouchInterceptor(TouchInterceptor i) {
		this.touchInterceptor = i;
	}
	
	public void setSizeChangedListener(TripleIntCallback listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			// Only the new width, new height and old width are passed on; the old height is
			// dropped.
			sizeChangedListener.accept(w, h, oldw);
		}
	}
}
