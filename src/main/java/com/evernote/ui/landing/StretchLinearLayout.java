package com.evernote.ui.landing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evernote.StyleableIds;

/**
 * A layout that grows to the size given by its children, limited to a maximum size.
 */
public class StretchLinearLayout extends LinearLayout {
  
  /*
   * This class provides an overridden version of onMeasure() which adjusts the results of the
   * measure pass if the maximum height or width is exceeded. This allows the contents of the container to expand when
   * measured with an unspecified size (as per the normal behavior), but only up to the provided max height or width when
   * necessary to prevent these values from being exceeded.
   */

  public StretchLinearLayout(Context context) {
    this(context, null);
  }

  int maxWidth = -1;
  int maxHeight = -1;

  public StretchLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      // Index 0 of the styled attributes is the maximum width and index 1 is the maximum height.
      // Either one defaults to -1, which means no limit.
      TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.RADIO_STYLE_ATTRS);

      // The dimension is truncated to whole pixels; for example, 300.7px becomes 300.
      maxWidth = (int) array.getDimension(0, -1);
      maxHeight = (int) array.getDimension(1, -1);

      array.recycle();
    }
  }

  public StretchLinearLayout(Context context, AttributeSet attrs, int defaultStyle) {
    this(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The normal measurement runs first, and the limits are only applied to its result.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Check to see if the size was exceeded.
    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();

    // A limit of 0 or less is ignored, so only positive limits cap the size.
    if (maxWidth > 0 && measuredWidth > maxWidth) {
      measuredWidth = maxWidth;
    }

    if (maxHeight > 0 && measuredHeight > maxHeight) {
      measuredHeight = maxHeight;
    }

    // The children are measured again with EXACTLY specs at the capped size so they lay out inside
    // it. For example, a 900px result with maxHeight 600 is re-measured at 600.
    if (measuredWidth != getMeasuredWidth() || measuredHeight != getMeasuredHeight()) {
      // If the size was changed, we need to adjust the measured dimensions and re-measure the children.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);

      setMeasuredDimension(measuredWidth, measuredHeight);
      measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
