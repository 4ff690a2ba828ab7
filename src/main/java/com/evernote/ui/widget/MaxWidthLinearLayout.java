/*
 * A LinearLayout that caps the width of its content per orientation. It either narrows the width
 * spec passed to the normal measure or, with centerContent, pads both sides equally.
 * paddingApplied records that this view set the side padding, so the padding is reset to zero once
 * the cap stops applying or centering is off. Horizontal padding set elsewhere is replaced in
 * those cases.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evernote.ResourceStyleables;

/**
 * A subclass of LinearLayout which have maximum
 * width defined.
 */
public class MaxWidthLinearLayout extends LinearLayout {

    /**
     * Integer.MAX_VALUE means no cap, because the test maxWidth < widthSize can then never pass. A
     * view built without attributes therefore measures like a plain LinearLayout.
     */
    private int        maxWidth          = Integer.MAX_VALUE;
    private int        maxWidthPortrait  = Integer.MAX_VALUE;
    private int        maxWidthLandscape = Integer.MAX_VALUE;
    private boolean    centerContent     = false;
    private boolean    onlyInLandscape   = false;
    private boolean    paddingApplied;

    public MaxWidthLinearLayout(Context context) {
      super(context);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);

      TypedArray a = getContext().obtainStyledAttributes( attrs, ResourceStyleables.MaxWidthLinearLayout) ;

      maxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
      // The portrait and landscape limits fall back to the general maxWidth, which itself defaults
      // to no limit.
      maxWidthPortrait = a.getDimensionPixelSize(1, maxWidth);
      maxWidthLandscape = a.getDimensionPixelSize(2, maxWidth);
      centerContent = a.getBoolean(3, false);
      onlyInLandscape = a.getBoolean(4, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Every orientation other than portrait uses the landscape limit.
        int maxWidth = (orientation == Configuration.ORIENTATION_PORTRAIT ? maxWidthPortrait : maxWidthLandscape);

        if (maxWidth > 0 && maxWidth<widthSize && (!onlyInLandscape || orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            if (centerContent) {
                // Padding keeps the full width but leaves maxWidth for the content. Example: width
                // 1080 with a cap of 800 gives 140 px on each side. An odd difference loses one
                // pixel to integer division.
                setPadding( (widthSize-maxWidth)/2, getPaddingTop(), (widthSize-maxWidth)/2, getPaddingBottom());
                paddingApplied = true;
            } else {
                if (paddingApplied) {
                    paddingApplied = false;
                    setPadding( 0, getPaddingTop(), 0, getPaddingBottom());
                }
                // The parent's measure mode is kept and only the size is replaced by the cap.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
        } else if (paddingApplied) {
            paddingApplied = false;
            setPadding( 0, getPaddingTop(), 0, getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
