// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: Document.
package com.c.c;

public class j {

    private final com.lowagie.text.Document document = new com.lowagie.text.Document();

    /** open */
    public void a() {
        document.open();
    }

    /** close */
    public void b() {
        document.close();
    }
}
