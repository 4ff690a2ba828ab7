/*
 * A RelativeLayout that caps the width of its content to a single maxWidth attribute, optionally
 * only in landscape. Above the cap it either pads both sides equally to center the content or
 * narrows the width spec before the normal measure. paddingApplied tracks the padding this view
 * set, so that padding can be reset to zero when the cap stops applying.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evernote.ResourceStyleables;

/**
 * A subclass of RelativeLayout which have maximum
 * width defined.
 */
public class MaxWidthRelativeLayout extends RelativeLayout {

    private int        maxWidth          = Integer.MAX_VALUE;
    private boolean    centerContent     = false;
    private boolean    onlyInLandscape   = false;
    private boolean    paddingApplied;

    public MaxWidthRelativeLayout(Context context) {
      super(context);
    }

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
      super(context, attrs);

      TypedArray a = getContext().obtainStyledAttributes( attrs, ResourceStyleables.MaxWidthRelativeLayout) ;

      // Styleable indexes 0 to 2 hold the width limit (no limit by default), the centering flag
      // and the landscape-only flag.
      maxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
      centerContent = a.getBoolean(1, false);
      onlyInLandscape = a.getBoolean(2, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int orientation = getContext().getResources().getConfiguration().orientation;
        // A cap of zero or less, or one not below the offered size, leaves the spec unchanged.
        // Example: a cap of 600 inside 500 px changes nothing.
        if (maxWidth > 0 && maxWidth<widthSize && (!onlyInLandscape || orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            if (centerContent) {
                setPadding( (widthSize-maxWidth)/2, getPaddingTop(), (widthSize-maxWidth)/2, getPaddingBottom());
                paddingApplied = true;
            } else {
                if (paddingApplied) {
                    paddingApplied = false;
                    setPadding( 0, getPaddingTop(), 0, getPaddingBottom());
                }
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
            }
        } else if (paddingApplied) {
            paddingApplied = false;
            setPadding( 0, getPaddingTop(), 0, getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
