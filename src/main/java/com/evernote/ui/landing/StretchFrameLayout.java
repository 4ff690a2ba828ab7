/*
 * A FrameLayout that measures normally, then clamps its own size to optional maximum width and
 * height attributes and re-measures its children at the clamped size. The limits are read once, at
 * construction.
 */
package com.evernote.ui.landing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evernote.ResourceStyleables;

public class StretchFrameLayout extends FrameLayout {

    /**
     * -1, or any value of zero or less, means there is no limit in that direction.
     */
    int maxWidth = -1;

    int maxHeight = -1;

    public StretchFrameLayout(Context context) {
        this(context, null);
    }

    public StretchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.StretchFrameLayout);
            // Indexes 0 and 1 of the StretchFrameLayout styleable. getDimension returns pixels as
            // a float, which is truncated here.
            maxWidth = (int) a.getDimension(0, -1);
            maxHeight = (int) a.getDimension(1, -1);
            a.recycle();
        }
    }

    public StretchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first so the clamp works on the size the parent would allow.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int newW = width;
        int newH = height;
        if (maxWidth > 0 && width > maxWidth) {
            newW = maxWidth;
        }
        if (maxHeight > 0 && height > maxHeight) {
            newH = maxHeight;
        }

        // Children are re-measured with EXACTLY specs only when a limit actually cut something.
        // Example: measuring 900x600 with maxWidth 720 gives 720x600.
        if (newW != width || newH != height) {
            int hSpec = MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY);
            int wSpec = MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY);
            this.setMeasuredDimension(newW, newH);
            this.measureChildren(wSpec, hSpec);
        }
    }
}
