/*
 * Changes a vector's line width to the requested width, or double it for translucent strokes. The
 * constructor only records values: redo applies the new width, and undo restores the width read at
 * construction.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomVector;

public final class LineWidthCommand implements Undoable {

	private SkitchDomVector line;
	private float newLineWidth;
	private float originalLineWidth;

	public LineWidthCommand(SkitchDomVector vector, float originalWidth) {

		// The parameter holds the width to apply; 3 stays 3, or becomes 6 when the stroke alpha is
		// below 0.90.
		float newWidth = originalWidth;

		// Translucent strokes get double the width
		if (vector.getStrokeColor().getAlpha() < .90) {
			newWidth = originalWidth * 2;
		}

		originalLineWidth = vector.getLineWidth();

		newLineWidth = newWidth;

		line = vector;

	}

	@Override
	public void undo() {

		line.setLineWidth(originalLineWidth);

	}

	@Override
	public void redo() {

		line.setLineWidth(newLineWidth);

	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public boolean isReplacing() {
		return false;
	}

	@Override
	public boolean isVisible() {

		return true;
	}

	@Override
	public boolean isRotating() {
        return false;
	}

    @Override
    public String getLabel() {
        return null;
    }

}
