// Stands in for the Radaee PDF viewer library (native, not served): one page. OpenPDF reads page geometry but does not
// rasterise, so a render leaves the bitmap as the caller filled it (white) and outlines the page box.
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Page {

    private final float width;
    private final float height;

    Page(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public boolean RenderToBmp(Bitmap bitmap, Matrix m) {
        RectF box = new RectF(0, 0, width, height);
        m.matrix.mapRect(box);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFCCCCCC);
        new Canvas(bitmap).drawRect(box, paint);
        return true;
    }

    /**
     * Empty here; the library releases the native page.
     */
    public void Close() {
    }
}
