// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfStream.
package com.c.c.f;

import com.lowagie.text.pdf.PdfStream;

public class ez extends PdfObjects {

    public ez(byte[] bytes) {
        super(new PdfStream(bytes));
    }
}
