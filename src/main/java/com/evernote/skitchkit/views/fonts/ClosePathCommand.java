package com.evernote.skitchkit.views.fonts;

import com.lowagie.text.pdf.PdfContentByte;

/**
 * A vector path command that closes a shape.
 */
public final class ClosePathCommand extends PathCommand {
	/** {@inheritDoc} */
	@Override
	public final void apply(final PdfContentByte g) {
		// A null context is ignored.
		if (g != null) {
			g.closePath();
		}
	}
}
