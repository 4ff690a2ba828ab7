// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: FontSelector, whose process gives the chunks as a typed list (OpenPDF's Phrase.getChunks lists them as Elements).
package com.c.c.f;

import com.c.c.ak;
import com.lowagie.text.pdf.FontSelector;

public class at extends FontSelector {

    /** process */
    public ak b(String text) {
        return new ak(process(text));
    }
}
