// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfGState.
package com.c.c.f;

import com.lowagie.text.pdf.PdfGState;

public class db {

    final PdfGState state = new PdfGState();

    /** setStrokeOpacity */
    public void a(float opacity) {
        state.setStrokeOpacity(opacity);
    }

    /** setFillOpacity */
    public void b(float opacity) {
        state.setFillOpacity(opacity);
    }
}
