/*
 * Records a line's start and end points before and after an edit, on top of the path swap that
 * VectorEdit keeps, so undo and redo switch the line between both states.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomLine;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.views.active.ActiveLine;

public final class LineEdit extends VectorEdit {

	private SkitchDomLine line;
	private SkitchDomPoint oldStart, oldEnd;
	private SkitchDomPoint newStart, newEnd;

	
	public LineEdit(ActiveLine tool) {
		super(tool);
		
		line = tool.getLine();
		oldStart = line.getStartPoint();
		oldEnd = line.getEndPoint();
		newStart = tool.getStartPoint();
		newEnd = tool.getEndPoint();
		
		// transform the endpoints
		FitMatrix matrix = tool.getInverseMatrix();
		matrix.mapPoint(newStart);
		matrix.mapPoint(newEnd);
	}
	
	@Override
	public void undo() {
		super.undo();
		if (line != null) {
			line.setStartPoint(oldStart);
			line.setEndPoint(oldEnd);
		}
	}
	
	@Override
	public void redo() {
		super.redo();
		if (line != null) {
			line.setStartPoint(newStart);
			line.setEndPoint(newEnd);
		}
	}
	
	@Override
	public String getLabel() { return null; }
}
