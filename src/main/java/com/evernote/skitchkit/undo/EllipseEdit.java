/*
 * Records an ellipse's radii and center before and after an edit, on top of the path swap that
 * VectorEdit keeps, so undo and redo switch the ellipse between both states.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomEllipse;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.views.active.ActiveEllipse;

public final class EllipseEdit extends VectorEdit {
	
	private SkitchDomEllipse ellipse;
	private float oldXRadius, oldYRadius;
	private float newXRadius, newYRadius;
	private SkitchDomPoint oldCenter, newCenter;
	
	public EllipseEdit(ActiveEllipse tool) {
		super(tool);
		
		ellipse = tool.getEllipse();
		oldXRadius = ellipse.getXRadius();
		oldYRadius = ellipse.getYRadius();
		newXRadius = tool.getXRadius();
		newYRadius = tool.getYRadius();
		oldCenter = ellipse.getCenter();
		newCenter = tool.getCenter();
	}
	
	@Override
	public void undo() {
		// The inherited path is written back first, then the radii and center are restored over
		// it.
		super.undo();
		if (ellipse != null) {
			ellipse.setYRadius(oldYRadius);
			ellipse.setXRadius(oldXRadius);
			ellipse.setCenter(oldCenter);
		}
	}
	
	@Override
	public void redo() {
		super.redo();
		if (ellipse != null) {
			ellipse.setYRadius(newYRadius);
			ellipse.setXRadius(newXRadius);
			ellipse.setCenter(newCenter);
		}
	}
	
	@Override
	public String getLabel() { return null; }
}
