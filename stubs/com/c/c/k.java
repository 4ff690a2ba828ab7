// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: DocumentException.
package com.c.c;

public class k extends Exception {

    public k(Throwable cause) {
        super(cause);
    }
}
