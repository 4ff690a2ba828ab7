// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: FontSelector.
package com.c.c.f;

import com.c.c.ak;
import com.c.c.o;
import com.lowagie.text.pdf.FontSelector;

public class at {

    private final FontSelector selector = new FontSelector();

    /** addFont */
    public void a(o font) {
        selector.addFont(font.font);
    }

    /** process */
    public ak b(String text) {
        return new ak(selector.process(text));
    }
}
