package com.evernote.skitchkit.views.fonts;

import com.lowagie.text.pdf.PdfContentByte;

/**
 * A graphics state setter is responsible for setting different
 * graphics modes. It should be implemented by different graphics state
 * setting methods.
 */
public interface GraphicsStateSetter {

	/**
	 * Applies the opacity param to the graphics object.
	 *
	 * @param g A pdf graphics object.
	 *
	 * @param opacity The opacity to set.
	 */
	void apply(PdfContentByte g, float opacity);
}
