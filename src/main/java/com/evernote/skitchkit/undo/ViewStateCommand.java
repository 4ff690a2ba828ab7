/*
 * Swaps the view state's current tool on undo and redo, with each call recording the tool the
 * other switches back to. Without a view state, both calls do nothing.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.views.state.ViewState;

public final class ViewStateCommand implements Undoable {

	private ViewState view;

	private ToolType undoState;
	private ToolType redoState;

	public ViewStateCommand(ViewState transform) {
		view = transform;

	}

	public ViewStateCommand() {
	}

	@Override
	public final void undo() {
		if (view != null) {

			// The first undo only records the current tool, since redoState is still null.
			undoState = view.getTool();
			if (redoState != null) {
				view.switchTool(redoState);

			}

		}
	}


	@Override
	public final void redo() {

		// Redo needs an earlier undo to have set undoState; it stores the current tool for the
		// next undo.
		if (view != null && undoState != null) {

			redoState = view.getTool();

			view.switchTool(undoState);
		}
	}


	@Override
	public final boolean isPersistent() {
		return true;
	}


	@Override
	public final boolean isReplacing() {
		return true;
	}


	@Override
	public final boolean isVisible() {
		return true;
	}


	@Override
	public final boolean isRotating() {
        return false;
	}


	@Override
	public final String getLabel() {
		return null;
	}

}
