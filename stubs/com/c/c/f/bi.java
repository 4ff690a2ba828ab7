// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PRStream.
package com.c.c.f;

import com.lowagie.text.pdf.PRStream;

public class bi extends PdfObjects {

    bi(PRStream stream) {
        super(stream);
    }
}
