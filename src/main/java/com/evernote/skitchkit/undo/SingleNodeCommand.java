/*
 * Forwards undo and redo to the one command ToolFactory.createFor builds for a node and view
 * state; a null result turns both into no-ops.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the command that {@link ToolFactory} creates for a single node.
 */
public final class SingleNodeCommand implements Undoable {

    private List<Undoable> commands;

    public SingleNodeCommand(SkitchDomNode node, ViewState transform) {

        // Capacity 1, since the constructor adds exactly one entry, which may be null.
        commands = new ArrayList<Undoable>(1);

        // getInstance is called first, and createFor is then invoked through the class.
        ToolFactory.getInstance();
        commands.add(ToolFactory.createFor(node, transform));
    }

    @Override
    public final void undo() {
        for (Undoable command : commands) {
            // The null check covers a createFor that returned null.
            if (command != null) {
                command.undo();
            }
        }
    }

    @Override
    public final void redo() {
        for (Undoable command : commands) {
            if (command != null) {
                command.redo();
            }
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
        return false;
    }

    @Override
    public final String getLabel() {
        return null;
    }

}
