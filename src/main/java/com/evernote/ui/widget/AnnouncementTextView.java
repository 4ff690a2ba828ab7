package com.evernote.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evernote.announcements.StyleableAttrs;
import com.evernote.util.FontCache;
import com.evernote.util.FontType;

/**
 * TextView to use in Announcement items. Loads the font selected by its style attribute.
 */
public class AnnouncementTextView extends TextView {

    /**
     * Kept so setTextAppearance can put the font back; stays null when loading failed, and then
     * the appearance's own typeface is left as is.
     */
    private Typeface typeface;

    public AnnouncementTextView(Context context) {
        super(context);
        applyFont(context, 0);
    }

    public AnnouncementTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ANNOUNCEMENT_TEXT_VIEW);
        // Index 0 of ANNOUNCEMENT_TEXT_VIEW picks the font; a missing attribute reads as 0 and
        // gives FONT_DEFAULT.
        applyFont(context, a.getInt(0, 0));
    }

    public AnnouncementTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ANNOUNCEMENT_TEXT_VIEW, defStyle, 0);
        applyFont(context, a.getInt(0, 0));
    }

    /**
     * Loads the appropriate version of the font for the TextView
     * @param context
     * @param attr: 0 == regular, 1 == Caecilia, 2 == Caecilia Light, 3 == Caecilia Italic, 4 == Caecilia Light Italic, 5 == Caecilia Bold
     */
    private void applyFont(final Context context, final int attr) {
        // Any value outside 1..5, including 0 and negatives, falls through to FONT_DEFAULT.
        FontType font = FontType.FONT_DEFAULT;
        switch (attr) {
            case 1:
                font = FontType.FONT_CAECILIA;
                break;
            case 2:
                font = FontType.FONT_CAECILIA_LIGHT;
                break;
            case 3:
                font = FontType.FONT_CAECILIA_ITALIC;
                break;
            case 4:
                font = FontType.FONT_CAECILIA_LIGHT_ITALIC;
                break;
            case 5:
                font = FontType.FONT_CAECILIA_BOLD;
                break;
            default:
                break;
        }
        // A failed font load only clears the field, so the view keeps the platform typeface and
        // construction never fails.
        try {
            typeface = FontCache.getTypeface(context, font);
            setTypeface(typeface);
        } catch (Exception e) {
            typeface = null;
        }
    }

    /**
     * Re-applies the loaded typeface after the text appearance has been set.
     */
    @Override
    public void setTextAppearance(final Context context, final int resId) {
        // The base call can replace the typeface from the style, so the cached one is applied
        // again afterwards.
        super.setTextAppearance(context, resId);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

}
