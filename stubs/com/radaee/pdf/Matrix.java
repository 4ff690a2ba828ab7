// Stands in for the Radaee PDF viewer library (native, not served): the page-to-bitmap matrix (x scale, y scale, y offset).
package com.radaee.pdf;

public class Matrix {

    final android.graphics.Matrix matrix = new android.graphics.Matrix();

    public Matrix(float scaleX, float scaleY, float offsetY) {
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(0, offsetY);
    }

    /**
     * Empty here; the library frees the native matrix.
     */
    public void Destroy() {
    }
}
