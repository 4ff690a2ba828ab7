// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: the text shaper that readies right-to-left text (run direction 3) for drawing.
package com.c.c.f.h;

public class a_2 {

    private final int runDirection;

    public a_2(int runDirection) {
        this.runDirection = runDirection;
    }

    /** process: right-to-left text is put in visual order; other text is kept as it is. */
    public String a(String text) {
        if (runDirection != 3 || text == null) {
            return text;
        }
        java.text.Bidi bidi = new java.text.Bidi(text, java.text.Bidi.DIRECTION_RIGHT_TO_LEFT);
        if (bidi.isLeftToRight()) {
            return text;
        }
        return new StringBuilder(text).reverse().toString();
    }
}
