/*
 * Undo entry that wraps an ActiveShape together with the active drawing view it acts on. perform
 * starts the shape on that view, undo restores it, and redo changes nothing. The flags report the
 * entry as not replacing, visible, rotating or persistent, with no label.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.fade.ActiveShape;

public final class ActiveViewCommand implements Undoable {

	private ActiveShape viewAction;
	private SkitchActiveDrawingView view;
	
	public ActiveViewCommand(ActiveShape viewAction, SkitchActiveDrawingView view) {
		this.viewAction = viewAction;
		this.view = view;
	}
	@Override
	public final boolean isReplacing() {
		return false;
	}
	@Override
	public final void undo() {
		viewAction.restore(view);
	}

	/** Committing the wet stroke starts its fade; the fade then commits the final path. */
	@Override
	public final void perform() {
		viewAction.start(view);
	}

	/**
	 * Redo leaves the view as it is; only perform starts the shape.
	 */
	@Override
	public final void redo() {
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final boolean isRotating() {
		return false;
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}

	@Override
	public final String getLabel() {
		return null;
	}

}
