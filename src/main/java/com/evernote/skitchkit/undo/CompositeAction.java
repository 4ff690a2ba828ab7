package com.evernote.skitchkit.undo;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Abstract class with functionality for composing multiple actions into one. The entire collection
 * of actions is redone or undone together.
 */
public abstract class CompositeAction implements Undoable {

    /**
     * Children run in insertion order for both redo and undo; undo does not reverse the order.
     */
    private Collection<Undoable> children;

    public CompositeAction() {
        children = new LinkedList<Undoable>();
    }

    @Override
    public final void redo() {
        if (children != null && children.size() != 0) {
            for (Undoable child : children) {
                child.redo();
            }
        }
    }

    @Override
    public final void undo() {
        if (children != null && children.size() != 0) {
            for (Undoable child : children) {
                child.undo();
            }
        }
    }


    public final void add(final Undoable child) {
        // Adding recreates the list if it is null, so add works even when the list was never set
        // up.
        if (children == null) {
            children = new LinkedList<Undoable>();
        }
        children.add(child);
    }

    /**
     * @return null unless overridden.
     */
    @Override
    public String getLabel() {
        return null;
    }
}
