// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: Chunk.
package com.c.c;

public class g_2 {

    private final com.lowagie.text.Chunk chunk;

    public g_2(com.lowagie.text.Chunk chunk) {
        this.chunk = chunk;
    }

    /** getFont */
    public o c() {
        return new o(chunk.getFont());
    }

    /** getContent */
    public String d() {
        return chunk.getContent();
    }
}
