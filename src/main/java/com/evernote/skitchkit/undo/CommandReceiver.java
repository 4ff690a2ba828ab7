package com.evernote.skitchkit.undo;

/**
 * Accepts a {@link ToolVisitor}.
 */
public interface CommandReceiver {

	/**
	 * Expected to call back the visitor method that matches the receiver's type.
	 */
	void accept(ToolVisitor visitor);
	
}
