/*
 * Bundles one command per active node into a single undo step. Each node is turned into a command
 * by the given visitor, and undo and redo both walk the list in insertion order.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.views.active.ActiveNode;

import java.util.ArrayList;
import java.util.Collection;

public final class CompositeCommand implements Undoable {

	private Collection<Undoable> commands;

	public CompositeCommand(Collection<ActiveNode> move, ToolVisitor visitor) {
		this.commands = new ArrayList<Undoable>();
		for (ActiveNode node : move) {
			// The visitor's result is stored exactly as returned, one entry per node.
			commands.add(visitor.buildFor(node));
		}
	}

	@Override
	public final void undo() {
		for (Undoable cmd : commands) {
			cmd.undo();
		}
	}

	@Override
	public final void redo() {
		for (Undoable cmd : commands) {
			cmd.redo();
		}		
	}

	@Override
	public final boolean isPersistent() {
		return true;
	}

	@Override
	public final boolean isReplacing() {
		return false;
	}

	@Override
	public final boolean isVisible() {
		return true;
	}

	@Override
	public final boolean isRotating() {
		return true;
	}

	@Override
	public final String getLabel() {
		return null;
	}

}
