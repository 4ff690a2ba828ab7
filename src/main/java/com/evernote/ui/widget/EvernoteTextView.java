/*
 * Text view that picks one of six typefaces from an integer styleable attribute, loads it through
 * FontCache and keeps it so that setTextAppearance can put it back after a style changes the font.
 * A load failure is reported to the analytics tracker with a label for that font and leaves the
 * view on its previous typeface.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evernote.StyleableIds;
import com.evernote.util.FontCache;
import com.evernote.util.FontType;

/**
 * Implements a text view capable of loading different font types.
 */
public class EvernoteTextView extends TextView {
    private Typeface typeface;

    public EvernoteTextView(Context context) {
        super(context);
        applyFont(context, 0);
    }

    public EvernoteTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the styleable array holds the font code; if missing it reads 0, which selects
        // the default font.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SEARCH_STYLE_ATTRS);
        applyFont(context, a.getInt(0, 0));
    }

    public EvernoteTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SEARCH_STYLE_ATTRS, defStyle, 0);
        applyFont(context, a.getInt(0, 0));
    }

    /**
     * Loads the appropriate version of the font for the TextView
     * @param context
     * @param attr: 0 == regular, 1 == Caecilia, 2 == Caecilia Light, 3 == Caecilia Italic, 4 == Caecilia Light Italic, 5 == Caecilia Bold
     */
    private void applyFont(final Context context, final int attr) {
        FontType font = FontType.FONT_DEFAULT;
        // err stays null for code 0 and any unknown code, so a failure loading the default font is
        // reported with a null label.
        String err = null;
        switch (attr) {
            case 1:
                font = FontType.FONT_CAECILIA;
                err = "caecilia_font_err";
                break;
            case 2:
                font = FontType.FONT_CAECILIA_LIGHT;
                err = "caecilia_light_font_err";
                break;
            case 3:
                font = FontType.FONT_CAECILIA_ITALIC;
                err = "caecilia_italic_font_err";
                break;
            case 4:
                font = FontType.FONT_CAECILIA_LIGHT_ITALIC;
                err = "caecilia_light_italic_font_err";
                break;
            case 5:
                font = FontType.FONT_CAECILIA_BOLD;
                err = "caecilia_bold_font_err";
                break;
            default:
                break;
        }
        try {
            // If getTypeface throws, the catch clears typeface so setTextAppearance will not
            // reapply a font that never loaded.
            typeface = FontCache.getTypeface(context, font); 
            setTypeface(typeface);
        } catch (Exception e) {
            typeface = null;
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "EvernoteTextView", err, 0);
        }
    }

    /**
     * Re-applies the loaded typeface after the text appearance has been set.
     */
    @Override
    public void setTextAppearance(final Context context, final int resId) {
        // The appearance style can replace the typeface, so the stored one is set again
        // afterwards.
        super.setTextAppearance(context, resId);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

}
