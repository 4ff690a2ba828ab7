package com.evernote.skitchkit.undo;

import java.io.Serializable;

/**
 * The top level interface for commands in the undo stack.
 */
public interface Undoable extends Serializable {
	/** Undo this command. */
    void undo();
	
	/** Redo this command. */
	void redo();
	
	/** Is this command persistent? */
    boolean isPersistent();
	
	/** Is this a replacing command? */
    boolean isReplacing();
	
	/** Is this command visible? */
    boolean isVisible();
	
	/** Is this a rotating command? */
    boolean isRotating();
	
	/** Get a string label for this command. */
    String getLabel();

    /** Does this command for the first time. */
    default void perform() {
        redo();
    }

    /** Persistent commands go on the undo stack. */
    default boolean isRecordable() {
        return isPersistent();
    }

    default boolean shouldAddToHistory() {
        return isPersistent();
    }

    /** A replacing command keeps the committed view on screen as a pending view. */
    default boolean shouldPushPending() {
        return isReplacing();
    }

    default boolean shouldPushPendingView() {
        return isReplacing();
    }

    /** A visible command clears the active view once done. */
    default boolean shouldClearActive() {
        return isVisible();
    }

    default boolean shouldClearActiveView() {
        return isVisible();
    }

    /** A rotating (transforming) command returns the tool to pan if needed. */
    default boolean shouldResetPan() {
        return isRotating();
    }

    /** Frees what the command holds when it is dropped from the stacks; nothing by default. */
    default void release() {
    }

    /** The label sent to analytics, or null. */
    default String getTrackingLabel() {
        return getLabel();
    }
}
