/*
 * Turns the first horizontal move on an activity's edge-only drag layout into one onSwipeDismiss
 * call, then sets the activity's touchMoved flag so later moves are ignored until onResume clears
 * it.
 */
package com.evernote.ui.panels.framework;

import com.evernote.ui.gestureframework.OnMoveListener;

final class ActivityMoveListener implements OnMoveListener {
	final PanelAbstractActivity activity;
	final PanelSwipeCallback swipeCallback;

	ActivityMoveListener(final PanelAbstractActivity activity, final PanelSwipeCallback swipeCallback) {
		this.activity = activity;
		this.swipeCallback = swipeCallback;
	}

	@Override
	public final void onMove(final float dx) {
		if (activity.touchMoved) {
			return;
		} else {
			swipeCallback.onSwipeDismiss();
			activity.touchMoved = true;
		}
	}

	@Override
	public final void onFling(final float velocityX) {}

	@Override
	public final void onMoveEnd() {}
}
