/*
 * Receives a panel's previous state when it leaves or enters a state.
 */
package com.evernote.ui.panels.framework;

public interface PanelStateListener {
	void onPanelStateEntered(Panel p, int oldState);

	void onPanelStateLeft(Panel p, int oldState);
}
