// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: AffineTransform.
package com.c.a.a;

import java.awt.geom.AffineTransform;

public class a_2 {

    public final AffineTransform transform;

    private a_2(AffineTransform transform) {
        this.transform = transform;
    }

    /** getTranslateInstance */
    public static a_2 a(double tx, double ty) {
        return new a_2(AffineTransform.getTranslateInstance(tx, ty));
    }

    /** getScaleInstance */
    public static a_2 b(double sx, double sy) {
        return new a_2(AffineTransform.getScaleInstance(sx, sy));
    }
}
