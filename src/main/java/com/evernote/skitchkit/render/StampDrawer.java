/*
 * Draws a stamp node into a PDF content stream within the given bounds, using the given width.
 */
package com.evernote.skitchkit.render;

import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomStamp;
import com.lowagie.text.pdf.PdfContentByte;

public interface StampDrawer
{
    public void drawStamp(PdfContentByte context, SkitchDomStamp stamp, RectF bounds, float width);
}
