package com.evernote.ui.markup;

import android.view.View;

// Long press of a tool button: select the tool for the pressed view and lock it.
final class BottomDrawingLongClickListener implements View.OnLongClickListener {

	final BottomDrawingControl owner;

	BottomDrawingLongClickListener (BottomDrawingControl owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		// Returns true only when a view state exists, consuming the press. Otherwise false lets
		// the normal click handling run.
		if (owner.viewState != null) {
			owner.showToolLockedToast();
			owner.selectToolForView(v);
			owner.lockForView(v);
			owner.viewState.setToolLocked(true);
			return true;
		}

		return false;
	}
}
