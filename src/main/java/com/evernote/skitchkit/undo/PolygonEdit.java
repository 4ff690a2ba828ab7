/*
 * Swaps a polygon's vertex array, together with the path that VectorEdit keeps, between its state
 * before and after an edit.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomPolygon;
import com.evernote.skitchkit.views.active.ActivePolygon;

public final class PolygonEdit extends VectorEdit {

	private SkitchDomPolygon polygon;
	private SkitchDomPoint[] oldVertices, newVertices;
	
	
	public PolygonEdit(ActivePolygon tool) {
		super(tool);

		polygon = tool.getPolygon();
		oldVertices = tool.getPolygon().getVertices();
		newVertices = tool.getVertices();
		
		// transform the vertices
		FitMatrix matrix = tool.getInverseMatrix();
		for (SkitchDomPoint p : newVertices) {
			matrix.mapPoint(p);
		}
	}
	
	@Override
	public void undo() {
		super.undo();
		polygon.setVertices(oldVertices);
	}
	
	@Override
	public void redo() {
		super.redo();
		polygon.setVertices(newVertices);
	}
	
	@Override
	public String getLabel() { return null; }
}
