// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfIndirectReference.
package com.c.c.f;

import com.lowagie.text.pdf.PdfIndirectReference;

public class dg extends PdfObjects {

    dg(PdfIndirectReference ref) {
        super(ref);
    }

    /** getNumber */
    public int b() {
        return ((PdfIndirectReference) obj).getNumber();
    }
}
