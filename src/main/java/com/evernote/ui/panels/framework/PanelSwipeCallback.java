/*
 * Invoked by ActivityMoveListener on the first move of an edge swipe.
 */
package com.evernote.ui.panels.framework;

public interface PanelSwipeCallback {
	public boolean onSwipeDismiss();
}
