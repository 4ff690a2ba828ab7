package com.evernote.skitchkit.views.fonts;

import com.evernote.skitchkit.models.SkitchDomPoint;
import com.lowagie.text.pdf.PdfContentByte;

import java.util.List;

/**
 * A move to command instructs the context to move to a specific point.
 */
public final class MoveToCommand extends PathCommand {

	/**
	 * Constructor.
	 *
	 * @param newPoints A list containing the point to move to.
	 */
	public MoveToCommand(final List<SkitchDomPoint> newPoints) {
		setPoints(newPoints);
	}

	/** {@inheritDoc} */
	@Override
	public final void apply(final PdfContentByte g) {
		List<SkitchDomPoint> pts = getPoints();
		// Only the first point is used; a null context or an empty list draws nothing.
		if (g != null && pts != null && pts.size() > 0) {
			g.moveTo(pts.get(0).getX(), pts.get(0).getY());
		}
	}
}
