// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfName.
package com.c.c.f;

import com.lowagie.text.pdf.PdfName;

public class dn extends PdfObjects {

    public dn(String name) {
        super(new PdfName(name));
    }

    dn(PdfName name) {
        super(name);
    }
}
