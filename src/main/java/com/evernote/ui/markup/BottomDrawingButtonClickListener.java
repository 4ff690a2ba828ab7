/*
 * Handles a plain tap on a tool button: when the owner has a view state, it hides lock icons,
 * unlocks the tool and selects the tapped view's tool.
 */
package com.evernote.ui.markup;

import android.view.View;

final class BottomDrawingButtonClickListener implements View.OnClickListener {

	final BottomDrawingControl owner;

	BottomDrawingButtonClickListener (BottomDrawingControl owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.viewState != null) {
			owner.hideLockIcons();
			owner.viewState.setToolLocked(false);
			owner.selectToolForView(v);
		}
	}
}
