/*
 * Shrinks pen, marker and text sizes to 66 percent of the resource values and fixes the default
 * rectangle at 66 by 66; outline width and padding stay unscaled.
 */
package com.evernote.skitchkit.model;

import android.content.Context;

import com.evernote.skitchkit.models.SkitchDomRect;

public final class ThumbnailDimensions extends DefaultDimensions
{
    public ThumbnailDimensions(Context context)
    {
        super(context);
    }

    @Override
    public final float getMarkerWidth(final SizeLevel size)
    {
        return scaleFixed(super.getMarkerWidth(size));
    }

    @Override
    public final float getPenWidth(final SizeLevel size)
    {
        return scaleFixed(super.getPenWidth(size));
    }

    @Override
    public final float getTextSize(final SizeLevel size)
    {
        return scaleFixed(super.getTextSize(size));
    }

    @Override
    public final SkitchDomRect getDefaultRect()
    {
        final SkitchDomRect rect = super.getDefaultRect();
        // Overwrites the size read by the parent, so the scrape dimension resource has no effect
        // here.
        rect.setWidth(66f);
        rect.setHeight(66f);
        return rect;
    }

    /**
     * Scales incoming value by a fixed thumbnail factor.
     *
     * @param value value to scale
     * @return the scaled value
     */
    private static float scaleFixed(final float value)
    {
        // Fixed factor independent of density: a 10 pixel pen becomes 6.6.
        return  0.66f * value;
    }
}
