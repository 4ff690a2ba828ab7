/*
 * A RelativeLayout that caps its content width at a styled maximum, optionally only in landscape.
 * When the offered width exceeds the cap, it either centres the content with equal left and right
 * padding or, if not centred, measures with the cap as the width. The padded flag records that it
 * set side padding itself, so it can reset left and right to zero once the cap stops applying.
 */
package com.evernote.announcements.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evernote.announcements.StyleableAttrs;

public class MaxWidthRelativeLayout extends RelativeLayout {

    private int maxWidth = Integer.MAX_VALUE;
    private boolean centered;
    private boolean landscapeOnly;
    private boolean padded;

    public MaxWidthRelativeLayout(Context context) {
        super(context);
    }

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.MAX_WIDTH_RELATIVE_LAYOUT);
        // Indices 0 to 2 of the styleable array are max width, centered and landscapeOnly. With
        // the one-argument constructor, maxWidth stays MAX_VALUE, so the cap never applies.
        maxWidth = attributes.getDimensionPixelSize(0, Integer.MAX_VALUE);
        centered = attributes.getBoolean(1, false);
        landscapeOnly = attributes.getBoolean(2, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (maxWidth > 0 && maxWidth < width && (!landscapeOnly || orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            if (centered) {
                // For example, a width of 1200 with maxWidth 800 gives 200 px of padding on each
                // side.
                setPadding((width - maxWidth) / 2, getPaddingTop(), (width - maxWidth) / 2, getPaddingBottom());
                padded = true;
            } else {
                if (padded) {
                    padded = false;
                    setPadding(0, getPaddingTop(), 0, getPaddingBottom());
                }
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.getMode(widthMeasureSpec));
            }
        } else if (padded) {
            padded = false;
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
