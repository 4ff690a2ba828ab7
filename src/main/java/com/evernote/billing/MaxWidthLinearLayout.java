/*
 * Clamps the width it is offered before LinearLayout measures. The limit comes from a dimension
 * attribute or is set from dips.
 */
package com.evernote.billing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evernote.Evernote;
import com.evernote.StyleableIds;

/**
 * A {@link LinearLayout} that clamps its maximum width to a provided size.
 */
public class MaxWidthLinearLayout extends LinearLayout {
    private int mMaxWidth = Integer.MAX_VALUE; // No limit by default

    public MaxWidthLinearLayout(Context context) {
        super(context);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableIds.DRAWER_STYLE_ATTRS);
        // Index 0 of DRAWER_STYLE_ATTRS holds the limit; when it is absent, the default leaves the
        // width unclamped.
        mMaxWidth = ta.getDimensionPixelSize(0, Integer.MAX_VALUE);
    }

    public void convertDipToPixels(float dips) {
        // Rounds to the nearest pixel: density 1.5 and 320 dips give 480.5, which truncates to
        // 480.
        mMaxWidth = (int) (Evernote.getAppContext().getResources().getDisplayMetrics().density * dips + 0.5f);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (mMaxWidth > 0 && mMaxWidth < widthSize) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // Only the size shrinks and the mode is kept, e.g. AT_MOST 1080 with a limit of 600
            // becomes AT_MOST 600; a limit of zero or less is ignored.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, widthMode);       
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
