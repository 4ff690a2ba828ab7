// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfNumber.
package com.c.c.f;

import com.lowagie.text.pdf.PdfNumber;

public class dq extends PdfObjects {

    public dq(int value) {
        super(new PdfNumber(value));
    }

    dq(PdfNumber number) {
        super(number);
    }

    /** intValue */
    public int a() {
        return ((PdfNumber) obj).intValue();
    }
}
