// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PRIndirectReference.
package com.c.c.f;

import com.lowagie.text.pdf.PRIndirectReference;

public class bh extends dg {

    bh(PRIndirectReference ref) {
        super(ref);
    }
}
