/*
 * Moves a panel with drag gestures on its container. Moves call dragBy and enter state 4 on the
 * first real movement. Flings and drag ends animate to maxX or minX, and all input is ignored
 * while the state is 3.
 */
package com.evernote.ui.panels.framework;

import android.widget.AbsoluteLayout;

import com.evernote.ui.gestureframework.OnMoveListener;

final class PanelGestureListener implements OnMoveListener {
	final Panel panel;

	PanelGestureListener(final Panel panel) {
		this.panel = panel;
	}

	@Override
	public final void onMove(final float dx) {
		if (this.panel.state != 3) {
			final int delta = Math.round(dx);
			// A nonzero dx that rounds to 0 reaches dragBy, which returns false because x does not
			// change.
			if (dx != 0.0f) {
				if (this.panel.dragBy(delta) && (this.panel.state != 4) && (this.panel.stateListener != null)) {
					final int prevState = this.panel.getState();
					this.panel.setStateValue(4);
					this.panel.stateListener.onPanelStateLeft(this.panel, prevState);
				}
			}
		}
	}

	@Override
	public final void onFling(final float velocityX) {
		if (this.panel.state != 3) {
			final int curX = ((AbsoluteLayout.LayoutParams) (this.panel.container.getLayoutParams())).x;
			if (velocityX >= 0) { /* 速度方向为从左到右，展开 */
				this.panel.expandAnimated(curX - this.panel.minX);
			} else { /* 速度方向为从右到左，收起 */
				this.panel.peekAnimated(this.panel.maxX - curX);
			}
		}
	}

	/**
	 * 拖动结束时，根据当前位置是否过半决定展开还是收起
	 */
	@Override
	public final void onMoveEnd() {
		if (this.panel.state == 4) {
			final int curX = ((AbsoluteLayout.LayoutParams) (this.panel.container.getLayoutParams())).x;
			// The midpoint decides: with minX 0 and maxX 400, only x above 200 expands, and
			// exactly 200 peeks.
			if (curX > this.panel.minX + (this.panel.maxX - this.panel.minX) / 2) {
				this.panel.expandAnimated(curX - this.panel.minX);
			} else {
				this.panel.peekAnimated(this.panel.maxX - curX);
			}
		}
	}
}
