package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.views.state.ViewState;

/**
 * Bundles a command, the frame growth its bounds need, and the view state. The flags come from the
 * wrapped command, and are false when it is null.
 */
public final class CompositeCommand2 extends CompositeAction {
	private BoundedCommand command;

	public CompositeCommand2(BoundedCommand command, ViewState viewState) {
		addSubCommands(command, viewState);
	}

	private void addSubCommands(BoundedCommand command, ViewState viewState) {
		this.command = command;
		add(command);
		// The frame command reads the command's bounds now, so those bounds must already be final
		// at construction.
		add(new FrameChangeCommand(viewState.getDomDocument(), command));
		add(new ViewStateCommand(viewState));
	}

	@Override
	public final boolean isEffective() {
		return command != null ? command.isEffective() : false;
	}

	@Override
	public final boolean isBatched() {

		return command != null ? command.isBatched() : false;
	}

	@Override
	public final boolean isReplaceable() {
		return command != null ? command.isReplaceable() : false;
	}

	@Override
	public final String getLabel() {
		return null;
	}

	@Override
	public final boolean isUndoable() {
		return command != null ? command.isUndoable() : false;
	}
}
