/*
 * View that draws a page through a PageController and overlays a BarView built in setController.
 * Touches first notify PageController and then go to the bar, which can consume them. On layout,
 * the controller is told of size changes and the bar is placed in a fixed strip. Each draw
 * advances an optional scroll animation, and the bar is drawn with its value.
 */
package com.evernote.eninkcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evernote.eninkcontrol.bar.BarAction;
import com.evernote.eninkcontrol.bar.BarHost;
import com.evernote.eninkcontrol.bar.BarView;
import com.evernote.eninkcontrol.pageview.PageController;
import com.evernote.eninkcontrol.util.AnimationState;

public class EmbeddedPageView extends View implements BarHost {

	PageController viewController = null;
	
	BarView barView;

	AnimationState animation = null;
	float animationValue = 0.0f;

	
	public EmbeddedPageView(Context context) {
		super(context);
	}
	public EmbeddedPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public EmbeddedPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Until this runs, no page or bar is drawn and touches go straight to the base View.
	 */
	public void setController(PageController controller) {
		this.viewController = controller;
		barView = new BarView(controller, this, this);
	}

	@Override public boolean onTouchEvent(MotionEvent e) {
		if (this.viewController != null) PageController.notifyTouch();
		if (barView != null && barView.handleTouch(e)) return true;
		return super.onTouchEvent(e);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (changed) {
			if (this.viewController != null) this.viewController.onLayoutChanged();
		}
		
		// Position the bar within the view
		if (barView != null) {
			// Insets 60 on the left, 20 at the top and 280 on the right, with a bottom of 72; for
			// example, a width of 1000 gives Rect(60, 20, 720, 72).
			barView.setBounds(new Rect(60, 20, getWidth() - 280, 72), null, null);
		}
	}
	@Override protected void onDraw(Canvas canvas) {

		// Tag 1 reads the current scroll value, and any other tag drops the animation. An ended
		// animation is cleared, but its last value stays in animationValue for drawing the bar.
		if (animation != null && animation.hasStarted()) {
			switch (animation.tag) {
			case 1:
				animationValue = ((ScrollAnimation) animation).getScrollValue();
				break;
			default:
				animation = null;
				break;
			}
			if (animation != null && animation.hasEnded()) animation = null;
		}

		// Draw my contents
		if (viewController != null) this.viewController.drawPage(canvas, null);
		
		// Draw bars
		if (barView != null) {
			// Set the edit state for the bars
			this.viewController.updateEditState();
			barView.setEditing(false);
			barView.drawBar(canvas, animationValue);
		}
	}
	
	@Override
	public final void requestRedraw() {
		invalidate();
	}
	
	@Override
	public final void onBarAction(BarAction action) {
		
	}
 }
