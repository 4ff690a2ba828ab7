// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: BadPasswordException.
package com.c.c.c;

public class a_2 extends java.io.IOException {

    public a_2(String message) {
        super(message);
    }
}
