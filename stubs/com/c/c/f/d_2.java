// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: BaseFont.
package com.c.c.f;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

public class d_2 {

    public final BaseFont font;

    public d_2(BaseFont font) {
        this.font = font;
    }

    /** createFont(name, encoding, embedded) */
    public static d_2 a(String name, String encoding, boolean embedded) throws DocumentException, IOException {
        try {
            return new d_2(BaseFont.createFont(name, encoding, embedded));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new DocumentException(e);
        }
    }

    /** getWidthPoint */
    public float a(String text, float size) {
        return font.getWidthPoint(text, size);
    }
}
