// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: Rectangle.
package com.c.c;

public class al {

    private final com.lowagie.text.Rectangle rect;

    public al(com.lowagie.text.Rectangle rect) {
        this.rect = rect;
    }

    /** getLeft */
    public float X() {
        return rect.getLeft();
    }

    /** getBottom */
    public float ab() {
        return rect.getBottom();
    }

    /** getWidth */
    public float Z() {
        return rect.getWidth();
    }

    /** getHeight */
    public float ac() {
        return rect.getHeight();
    }

    /** rotate */
    public al ae() {
        return new al(rect.rotate());
    }
}
