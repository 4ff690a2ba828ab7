// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: BaseColor, made from an ARGB int.
package com.c.c;

public class d_2 {

    public final java.awt.Color color;

    public d_2(int argb) {
        this.color = new java.awt.Color(argb, true);
    }
}
