/*
 * Click listener tied to one panel; Panel.setupTouch installs it on movable panel containers.
 */
package com.evernote.ui.panels.framework;

import android.view.View;

final class PanelClickListener implements View.OnClickListener {
	final Panel panel;

	PanelClickListener(final Panel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(final View view) {
	}
}
