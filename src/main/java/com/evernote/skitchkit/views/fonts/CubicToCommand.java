/*
 * One segment of a path, replayed into a PDF content stream as a curve from the current point.
 */
package com.evernote.skitchkit.views.fonts;

import com.evernote.skitchkit.models.SkitchDomPoint;
import com.lowagie.text.pdf.PdfContentByte;

import java.util.List;

/**
 * A cubic Bezier segment: two control points, then the end point.
 */
public final class CubicToCommand extends PathCommand {

	public CubicToCommand(final List<SkitchDomPoint> newPoints) {
		setPoints(newPoints);
	}

	@Override
	public final void apply(final PdfContentByte g) {
		List<SkitchDomPoint> pts = getPoints();
		// Does nothing for a null target, null points or fewer than three points, and ignores
		// points after the third. Points (0,0), (10,0), (10,10) give curveTo(0, 0, 10, 0, 10, 10).
		if (g != null && pts != null && pts.size() > 2) {
			g.curveTo(pts.get(0).getX(), pts.get(0).getY(), pts.get(1).getX(), pts.get(1).getY(),
					pts.get(2).getX(), pts.get(2).getY());
		}
	}
}
