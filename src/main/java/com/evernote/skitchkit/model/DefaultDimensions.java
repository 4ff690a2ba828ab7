/*
 * Supplies pixel sizes for drawing tools by mapping each SizeLevel to a dimension resource, so
 * pen, marker, text, outline and padding sizes come from the app's resource files rather than from
 * code. Every size getter follows one pattern: switch on the level, read the matching dimension,
 * and fall back to the medium entry. The default rectangle and shadow style are built fresh on
 * each call from further resources. Subclasses reuse these raw values and rescale only the methods
 * left non-final, while outline width, padding, style and resources stay exactly as read here.
 */
package com.evernote.skitchkit.model;

import com.evernote.skitchkit.R;

import android.content.Context;
import android.content.res.Resources;

import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.views.shadow.ShadowSettings;

public class DefaultDimensions implements DimensionProvider
{
    /**
     * Read once at construction and kept for all lookups; protected so subclasses can read display
     * metrics from the same instance.
     */
    protected Resources resources;

    public DefaultDimensions(Context context)
    {
        resources = context.getResources();
    }

    @Override
    public float getMarkerWidth(final SizeLevel size)
    {
        float width;
        // Switching on a null level throws NullPointerException, so callers must pass a level.
        // getDimension already converts the resource to pixels for the current display.
        switch (size)
        {
            case SMALL:
                width  = resources.getDimension(R.dimen.marker_small_width);
                break;
            case LARGE:
                width = resources.getDimension(R.dimen.marker_large_width);
                break;
            case MEDIUM:
                width = resources.getDimension(R.dimen.marker_medium_width);
                break;
            case XLARGE:
                width = resources.getDimension(R.dimen.marker_xlarge_width);
                break;
            case XXLARGE:
                width = resources.getDimension(R.dimen.marker_xxlarge_width);
                break;
            // Unreachable for the five current levels; it only matters if SizeLevel gains a
            // constant, which would then get the medium width.
            default:
                width = resources.getDimension(R.dimen.marker_medium_width);
                break;
        }
        return width;
    }

    @Override
    public float getPenWidth(SizeLevel size)
    {
        float width;
        switch (size)
        {
            case SMALL:
                width  = resources.getDimension(R.dimen.pen_small_width);
                break;
            case LARGE:
                width = resources.getDimension(R.dimen.pen_large_width);
                break;
            case MEDIUM:
                width = resources.getDimension(R.dimen.pen_medium_width);
                break;
            case XLARGE:
                width = resources.getDimension(R.dimen.pen_xlarge_width);
                break;
            case XXLARGE:
                width = resources.getDimension(R.dimen.pen_xxlarge_width);
                break;
            default:
                width = resources.getDimension(R.dimen.pen_medium_width);
                break;
        }
        return width;
    }

    @Override
    public float getTextSize(SizeLevel size)
    {
        // Reads the text height resources; the local is named width but holds a height.
        float width;
        switch (size)
        {
            case SMALL:
                width  = resources.getDimension(R.dimen.text_small_height);
                break;
            case LARGE:
                width = resources.getDimension(R.dimen.text_large_height);
                break;
            case MEDIUM:
                width = resources.getDimension(R.dimen.text_medium_height);
                break;
            case XLARGE:
                width = resources.getDimension(R.dimen.text_xlarge_height);
                break;
            case XXLARGE:
                width = resources.getDimension(R.dimen.text_xxlarge_height);
                break;
            default:
                width = resources.getDimension(R.dimen.text_medium_height);
                break;
        }
        return width;
    }

    /**
     * Final, so DocumentDimensions and ThumbnailDimensions cannot rescale outline widths; they get
     * the raw resource value.
     */
    @Override
    public final float getOutlineWidth(final SizeLevel size)
    {
        float width;
        switch (size)
        {
            case SMALL:
                width  = resources.getDimension(R.dimen.stroke_small);
                break;
            case LARGE:
                width = resources.getDimension(R.dimen.stroke_large);
                break;
            case MEDIUM:
                width = resources.getDimension(R.dimen.stroke_medium);
                break;
            case XLARGE:
                width = resources.getDimension(R.dimen.stroke_xlarge);
                break;
            case XXLARGE:
                width = resources.getDimension(R.dimen.stroke_xxlarge);
                break;
            default:
                width = resources.getDimension(R.dimen.stroke_medium);
                break;
        }
        return width;
    }

    @Override
    public final int getPadding(final SizeLevel size)
    {
        int width;
        switch (size)
        {
            case SMALL:
                // The cast truncates toward zero, so a 12.75 pixel dimension yields 12.
                width  = (int) resources.getDimension(R.dimen.padding_small);
                break;
            case LARGE:
                width = (int) resources.getDimension(R.dimen.padding_large);
                break;
            case MEDIUM:
                width = (int) resources.getDimension(R.dimen.padding_medium);
                break;
            case XLARGE:
                width = (int) resources.getDimension(R.dimen.padding_xlarge);
                break;
            case XXLARGE:
                width = (int) resources.getDimension(R.dimen.padding_xxlarge);
                break;
            default:
                width = (int) resources.getDimension(R.dimen.padding_medium);
                break;
        }
        return width;
    }

    @Override
    public SkitchDomRect getDefaultRect()
    {
        // The scrape height is used for both sides, making a square; truncating to int drops
        // fractions, so 48.5 becomes 48. A new rect is returned each call, so callers and
        // subclasses may resize it without affecting others.
        final int width = (int) resources.getDimension(R.dimen.default_scrape_height);
        final SkitchDomRect item = new SkitchDomRect();
        item.setHeight(width);
        item.setWidth(width);
        return item;
    }

    @Override
    public final ShadowSettings getDefaultStyle()
    {
        // A new object per call, carrying the coral color, a vertical offset and a blur radius; no
        // horizontal offset is set here.
        final ShadowSettings shadow = new ShadowSettings();
        shadow.setColor(resources.getColor(R.color.skitch_coral));
        shadow.setOffsetY(resources.getDimension(R.dimen.default_stamp_shadow_offset));
        shadow.setBlurRadius(resources.getDimension(R.dimen.default_stamp_shadow_blur_radius));
        return shadow;
    }

    /**
     * Returns the instance captured in the constructor, not a fresh lookup.
     */
    @Override
    public final Resources getResources()
    {
        return resources;
    }
}
