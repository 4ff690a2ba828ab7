// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfEncryptor's permission tests.
package com.c.c.f;

import com.lowagie.text.pdf.PdfEncryptor;

public class cu {

    public static String a(int p) {
        return PdfEncryptor.getPermissionsVerbose(p);
    }

    public static boolean b(int p) {
        return PdfEncryptor.isModifyContentsAllowed(p);
    }

    public static boolean c(int p) {
        return PdfEncryptor.isCopyAllowed(p);
    }

    public static boolean d(int p) {
        return PdfEncryptor.isModifyAnnotationsAllowed(p);
    }

    public static boolean e(int p) {
        return PdfEncryptor.isFillInAllowed(p);
    }

    public static boolean f(int p) {
        return PdfEncryptor.isScreenReadersAllowed(p);
    }

    public static boolean g(int p) {
        return PdfEncryptor.isAssemblyAllowed(p);
    }
}
