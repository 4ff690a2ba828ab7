package com.evernote.skitchkit.views.fonts;

import com.evernote.skitchkit.models.SkitchDomPoint;
import com.lowagie.text.pdf.PdfContentByte;

import java.util.List;

/**
 * Represents a drawing operation that can be applied to a PDF
 * graphics context.
 */
public abstract class PathCommand {
	/** A list of generic points. */
	private List<SkitchDomPoint> points;

	/**
	 * Returns the points.
	 * @return The points.
	 */
	public final List<SkitchDomPoint> getPoints() {
		// This may be null for commands built without points, such as close path.
		return points;
	}

	/**
	 * Sets the points.
	 * @param newPoints The new points.
	 */
	public final void setPoints(final List<SkitchDomPoint> newPoints) {
		// The list is stored as given, so later changes by the caller show up here.
		this.points = newPoints;
	}

	/**
	 * Applies the drawing command to the specified g context.
	 *
	 * @param g The context to which the command should be applied.
	 */
	public abstract void apply(PdfContentByte g);
}
