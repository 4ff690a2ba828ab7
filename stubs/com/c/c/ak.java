// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: Phrase, as the list of its chunks.
package com.c.c;

import java.util.ArrayList;
import java.util.List;

public class ak extends ArrayList<g_2> {

    public ak(com.lowagie.text.Phrase phrase) {
        for (Object chunk : phrase.getChunks()) {
            add(new g_2((com.lowagie.text.Chunk) chunk));
        }
    }

    /** getChunks */
    public List<g_2> a() {
        return this;
    }
}
