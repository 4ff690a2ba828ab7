// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: Phrase, as the list of its chunks typed as Chunk (OpenPDF's Phrase.getChunks lists them as Elements).
package com.c.c;

import com.lowagie.text.Chunk;

import java.util.ArrayList;
import java.util.List;

public class ak extends ArrayList<Chunk> {

    public ak(com.lowagie.text.Phrase phrase) {
        for (Object chunk : phrase.getChunks()) {
            add((Chunk) chunk);
        }
    }

    /** getChunks */
    public List<Chunk> a() {
        return this;
    }
}
