/*
 * Rescales pen, marker and text sizes and the default square by the document's content scale
 * factor, or by display density when no document or factor is set. setDocument can be called at
 * any time, and later calls read the new document. Outline width and padding are inherited
 * unscaled.
 */
package com.evernote.skitchkit.model;

import android.content.Context;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomRect;

public final class DocumentDimensions extends DefaultDimensions
{
    private SkitchDomDocument document;

    public DocumentDimensions(Context context)
    {
        super(context);
    }

    public final void setDocument(final SkitchDomDocument doc)
    {
        this.document = doc;
    }

    @Override
    public final float getPenWidth(final SizeLevel size)
    {
        return scaleToDensity(super.getPenWidth(size));
    }

    @Override
    public final float getMarkerWidth(final SizeLevel size)
    {
        return scaleToDensity(super.getMarkerWidth(size));
    }

    @Override
    public final float getTextSize(final SizeLevel size)
    {
        return scaleToDensity(super.getTextSize(size));
    }

    @Override
    public final SkitchDomRect getDefaultRect()
    {
        final SkitchDomRect rect = super.getDefaultRect();
        float value = scaleToDensity(rect.getWidth());
        rect.setWidth(value);
        rect.setHeight(value);
        return rect;
    }

    /**
     * Scales incoming value by the document's content scale factor, or by the
     * current device density if no document or factor is set.
     * 
     * @param value value to scale
     * @return the scaled value
     */
    private float scaleToDensity(final float value)
    {
        // Starts as density and is replaced when the document has a factor: with density 2 and
        // value 10 the result is 20, but a factor of 1.5 gives 15 and ignores density.
        float cur = resources.getDisplayMetrics().density;
        if (document != null && document.getContentScaleFactor() != null)
        {
            cur = document.getContentScaleFactor().floatValue() * value;
        }
        else
        {
            cur *= value;
        }
        return cur;
    }
}
