// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: the licence key loader, which OpenPDF does not need.
package com.c.b;

import java.io.InputStream;

public class b {

    /** loadLicenseFile: nothing to load, the stream is closed. */
    public static void a(InputStream in) throws java.io.IOException {
        in.close();
    }
}
