package com.evernote.skitchkit.views.fonts;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;

/**
 * A concrete implementation of a GraphicsStateSetter.
 * This class is in charge of configuring the opacity of
 * the graphics object.
 */
public final class DefaultGraphicsStateSetter implements GraphicsStateSetter {
	@Override
	public final void apply(final PdfContentByte g, final float opacity) {
		// A fresh state object on each call keeps one opacity from leaking into the next.
		PdfGState state = new PdfGState();
		// Both setters take the same value, so fill and stroke share one opacity.
		state.setFillOpacity(opacity);
		state.setStrokeOpacity(opacity);
		g.setGState(state);
	}
}
