/*
 * Sets a text node's font size and puts back the size read at construction on undo. The
 * constructor itself changes nothing, so redo must run to apply newSize.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomText;

public final class FontSizeCommand implements Undoable {

	private SkitchDomText text;
	private float newSize;
	private float originalSize;
	
	public FontSizeCommand(SkitchDomText textNode, float newSize) {
		this.text = textNode;
		
		originalSize = text.getFont().getSize();
		this.newSize = newSize;
		
	}


	@Override
	public final void undo() {
		// The font is fetched on each call, so the size goes to whatever font the node holds at
		// that moment.
		text.getFont().setSize(originalSize);
		
	}

	@Override
	public final void redo() {
		text.getFont().setSize(newSize);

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
