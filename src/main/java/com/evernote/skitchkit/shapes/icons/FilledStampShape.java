/*
 * Fills a subclass's path at a given scale. It changes the caller's paint first, clearing any
 * shadow layer and setting the fill style, and it leaves the paint that way afterward.
 */
package com.evernote.skitchkit.shapes.icons;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class FilledStampShape extends BaseStampShape
{
    public final void drawFilled(Canvas canvas, Paint paint, float scale)
    {
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.FILL);
        drawScaled(canvas, paint, getPath(), scale);
    }
}
