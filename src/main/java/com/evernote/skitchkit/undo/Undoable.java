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
}
