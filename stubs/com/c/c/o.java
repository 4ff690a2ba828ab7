// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: Font.
package com.c.c;

public class o {

    public final com.lowagie.text.Font font;

    public o(com.c.c.f.d_2 baseFont) {
        this.font = new com.lowagie.text.Font(baseFont.font);
    }

    o(com.lowagie.text.Font font) {
        this.font = font;
    }

    /** getBaseFont */
    public com.c.c.f.d_2 g() {
        return new com.c.c.f.d_2(font.getBaseFont());
    }
}
