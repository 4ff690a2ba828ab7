/*
 * Wraps one bounded command with two followers, a frame change for the document and a view state
 * command. All three become sub-commands of one composite action, in that order. The wrapped
 * command is also kept in a field so the flag methods can ask it directly.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.views.state.ViewState;

/**
 * Bundles a command, the frame growth its bounds need, and the view state. The flags come from the
 * wrapped command, and are false when it is null.
 */
public final class BoundedCompositeCommand extends CompositeAction {
	private BoundedCommand command;

	public BoundedCompositeCommand(BoundedCommand command, ViewState viewState) {
		addSubCommands(command, viewState);
	}

	private void addSubCommands(BoundedCommand command, ViewState viewState) {
		this.command = command;
		// Added first, so the frame and view state commands follow it in the sub-command list.
		add(command);
		// The frame command reads the command's bounds now, so those bounds must already be final
		// at construction.
		add(new FrameChangeCommand(viewState.getDocument(), command));
		// Added last; viewState must be non-null, since its getDocument is called just above.
		add(new ViewStateCommand(viewState));
	}

	@Override
	public final boolean isVisible() {
		return command != null ? command.isVisible() : false;
	}

	@Override
	public final boolean isRotating() {

		return command != null ? command.isRotating() : false;
	}

	@Override
	public final boolean isReplacing() {
		return command != null ? command.isReplacing() : false;
	}

	@Override
	public final String getLabel() {
		// No label of its own, even when the wrapped command has one.
		return null;
	}

	@Override
	public final boolean isPersistent() {
		return command != null ? command.isPersistent() : false;
	}
}
