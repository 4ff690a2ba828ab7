/*
 * Lays out its children evenly spaced along one axis and centred on the other, and forwards
 * settings and enabled state to some of those children. Each onLayout pass first gives every child
 * the same square size from a dimension resource. It then adds up the children's current sizes
 * along the chosen axis and splits the leftover space into one more gap than there are children.
 * mLandscape, set through setLandscape or directly, picks a column (true) or a row (false).
 * overrideSettings reaches only AbstractIndicatorButton children, and setIconsEnabled reaches only
 * RotateImageView children.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.evernote.android.multishotcamera.R;

/**
 * The container which holds icons. This view places its children in a column
 * when landscape is true and in a row when landscape is false, spacing them
 * evenly.
 */
public class IconContainer extends RelativeLayout {

    private static final String TAG = "IconContainer";

    /**
     * Public and read on every layout pass, so a change takes effect at the next onLayout.
     */
    public boolean mLandscape = false;
    private int mIconSize = 0;

    public IconContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param l Indicates if the layout of this view is landscape or not
     */
    public void setLandscape(boolean l) {
        mLandscape = l;
    }

    /**
     * All children receive one shared LayoutParams instance. Because setLayoutParams requests a
     * new layout, the new square size shows in a later pass, not in the sizes read by the current
     * onLayout.
     */
    public void setIconSize() {
        mIconSize = getResources().getDimensionPixelSize(R.dimen.amsc_indicator_bar_width);
        LayoutParams params = new LayoutParams(
                mIconSize, mIconSize);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(params);
        }
    }

    /**
     * Passes the given settings on to every indicator button in this container.
     * @param settings key-value pairs; must have an even length
     */
    public void overrideSettings(final String... settings) {
        // An odd count throws before any child is touched. An empty array passes this check and is
        // forwarded unchanged.
        if ((settings.length % 2) != 0) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Children of any other type are skipped without notice.
            if (getChildAt(i) instanceof AbstractIndicatorButton) {
                ((AbstractIndicatorButton) getChildAt(i)).overrideSettings(settings);
            }
        }
    }

    @Override
    protected void onLayout(
            boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after RelativeLayout has placed the children, so the getHeight and getWidth
        // values below are the sizes from that placement.
        setIconSize();
        int contentHeight = bottom - top;
        int contentWidth = right - left;
        Log.d(TAG, String.format(
                "landscape: %b, l: %d, t: %d, r: %d, b: %d",
                mLandscape, left, top, right, bottom));
        if (mLandscape) {
            int totalHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                totalHeight += getChildAt(i).getHeight();
            }
            // With height 300 and three 60-tall children, the total is 180 and padding is
            // (300-180)/4=30, giving tops at 30, 120 and 210 with 30 left below. If the children
            // exceed the height, padding goes negative and they overlap.
            int padding = (contentHeight - totalHeight) / (getChildCount() + 1);
            Log.d(TAG, "total height: " + totalHeight + " padding: " + padding);
            int y = padding;
            for (int i = 0; i < getChildCount(); i++) {
                // Centres across the width: the left edge is half the spare width, and the right
                // edge mirrors that offset from the far side.
                getChildAt(i).layout(
                        (contentWidth - getChildAt(i).getWidth()) / 2,
                        y,
                        contentWidth - (contentWidth - getChildAt(i).getWidth()) / 2,
                        y + getChildAt(i).getHeight());
                Log.d(TAG, String.format("child %d: %d, %d, %d, %d",
                        i,
                        (contentWidth - getChildAt(i).getWidth()) / 2,
                        y,
                        contentWidth - (contentWidth - getChildAt(i).getWidth()) / 2,
                        y + getChildAt(i).getHeight()));
                y += getChildAt(i).getHeight() + padding;
            }
        } else {
            int totalWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                totalWidth += getChildAt(i).getWidth();
            }
            // With width 500 and four 80-wide children, 180 is spare and the gap is 180/5=36, so
            // the left edges fall at 36, 152, 268 and 384.
            int padding = (contentWidth - totalWidth) / (getChildCount() + 1);
            Log.d(TAG, "total width: " + totalWidth + " padding: " + padding);
            int x = padding;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(
                        x,
                        (contentHeight - getChildAt(i).getHeight()) / 2,
                        x + getChildAt(i).getWidth(),
                        contentHeight - (contentHeight - getChildAt(i).getHeight()) / 2);
                Log.d(TAG, String.format("child %d: %d, %d, %d, %d",
                        i,
                        x,
                        (contentHeight - getChildAt(i).getHeight()) / 2,
                        x + getChildAt(i).getWidth(),
                        contentHeight - (contentHeight - getChildAt(i).getHeight()) / 2));
                x += getChildAt(i).getWidth() + padding;
            }
        }
    }

    /**
     * Sets whether icons in this container are enabled or not.
     * @param enabled Whether icons are enabled or not
     */
    public void setIconsEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            // Other children keep their current enabled state.
            if (getChildAt(i) instanceof RotateImageView) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }
}
