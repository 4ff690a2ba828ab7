package com.evernote.ui.markup;

import android.view.View;

final class BottomDrawingToggleClickListener implements View.OnClickListener {

	final BottomDrawingControl owner;

	BottomDrawingToggleClickListener (BottomDrawingControl owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.viewState != null) {
			// Unlocks the tool before opening its popup, so a tap always leaves the tool unlocked.
			owner.viewState.setToolLocked(false);
			owner.showPopupForView(v);
			owner.hideLockIcons();
		}
	}
}
