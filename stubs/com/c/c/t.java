// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: Image.
package com.c.c;

public class t {

    public final com.lowagie.text.Image image;

    private t(com.lowagie.text.Image image) {
        this.image = image;
    }

    /** getInstance(bytes) */
    public static t a(byte[] bytes) throws k, java.io.IOException {
        try {
            return new t(com.lowagie.text.Image.getInstance(bytes));
        } catch (java.io.IOException e) {
            throw e;
        } catch (Exception e) {
            throw new k(e);
        }
    }

    /** setAbsolutePosition */
    public void a(float x, float y) {
        image.setAbsolutePosition(x, y);
    }
}
