/*
 * Completes an animated slide. At start it enables the container's drawing cache and, with a
 * listener, marks the panel as animating with state 3, which makes PanelGestureListener ignore
 * input. At the end it sets the real layout through peekInstant or expandInstant and then clears
 * the animation and the cache.
 */
package com.evernote.ui.panels.framework;

import android.view.animation.Animation;

import com.evernote.util.ossupport.CompatHelper;

final class PanelAnimationListener implements Animation.AnimationListener {
	final Panel panel;
	final int targetState; /* 动画结束后要进入的状态（0: 展开, 2: 收起） */
	
	PanelAnimationListener(final Panel panel, final int targetState) {
		this.panel = panel;
		this.targetState = targetState;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		if(!animation.hasEnded()) {
			CompatHelper.setDrawingCacheEnabledCompat(this.panel.container, true);
			if ((this.panel.stateListener != null)) {
				final int prevState = this.panel.getState();
				this.panel.setStateValue(3);
				this.panel.stateListener.onPanelStateLeft(this.panel, prevState);
			}
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (this.targetState == 2) {
			this.panel.peekInstant();
		} else if (this.targetState == 0) {
			this.panel.expandInstant();
		}
		
		// Runs after the layout moves, so the fillAfter translation is not held on top of the new
		// position.
		this.panel.container.clearAnimation();
		
		CompatHelper.setDrawingCacheEnabledCompat(this.panel.container, false);
	}
}
