package com.evernote.skitchkit.views.fonts;

import com.evernote.skitchkit.models.SkitchDomPoint;
import com.lowagie.text.pdf.PdfContentByte;

import java.util.List;

/**
 * A line to command instructs the context to draw to a specific point.
 */
public final class LineToCommand extends PathCommand {
	/**
	 * Constructor.
	 *
	 * @param newPoints A list containing the point to draw to.
	 */
	public LineToCommand(final List<SkitchDomPoint> newPoints) {
		setPoints(newPoints);
	}

	/** {@inheritDoc} */
	@Override
	public final void apply(final PdfContentByte g) {
		List<SkitchDomPoint> pts = getPoints();
		// Only the first point is used; a null context or an empty list draws nothing.
		if (g != null && pts != null && pts.size() > 0) {
			g.lineTo(pts.get(0).getX(), pts.get(0).getY());
		}
	}
}
