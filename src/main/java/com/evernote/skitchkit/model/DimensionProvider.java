package com.evernote.skitchkit.model;

import android.content.res.Resources;

import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.views.shadow.ShadowSettings;

/**
 * Provides a unified way to access shared dimensions and styles across the skitch application.
 * Use this interface to call back to a central data structure for determining the styles that should be applied.
 */

public interface DimensionProvider
{
    float getMarkerWidth(final SizeLevel size);

    float getPenWidth(final SizeLevel size);

    float getTextSize(final SizeLevel size);

    float getOutlineWidth(final SizeLevel size);

    /**
     * Returned as whole units, unlike the float widths.
     */
    int getPadding(final SizeLevel size);

    ShadowSettings getDefaultStyle();

    SkitchDomRect getDefaultRect();

    /**
     * Exposed so callers can resolve further resources with the same configuration used for these
     * sizes.
     */
    Resources getResources();
}
