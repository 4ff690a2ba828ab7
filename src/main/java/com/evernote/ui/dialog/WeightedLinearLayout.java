/*
 * Keeps a LinearLayout's size between minimum and maximum fractions of the display, with separate
 * fractions for portrait and landscape read from XML attributes. onMeasure first measures
 * normally. It measures a second time with exact specs only when a dimension offered as AT_MOST
 * falls outside its bounds. When a TouchInterceptCallback is set, its answer decides both whether
 * touches are intercepted and whether they are consumed.
 */
package com.evernote.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.evernote.StyleableIds;

public class WeightedLinearLayout extends LinearLayout {

  /**
   * Each bound is a fraction of the display's pixel width or height; a value of 0 or less disables
   * it.
   */
  private float landscapeMinWidth;
  private float portraitMinWidth;
  private float landscapeMaxWidth;
  private float portraitMaxWidth;
  private float landscapeMinHeight;
  private float portraitMinHeight;
  private float landscapeMaxHeight;
  private float portraitMaxHeight;

  private TouchInterceptCallback touchInterceptor = null;


  /**
   * Built without attributes, all bounds stay 0, so onMeasure never resizes.
   */
  public WeightedLinearLayout(Context context) {
    super(context);
  }

  public WeightedLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TEXT_STYLE_ATTRS);
    // Attribute indexes run landscape min, landscape max, portrait min, portrait max: 0 to 3 for
    // width and 4 to 7 for height. A missing attribute reads as 0.
    landscapeMinWidth = a.getFloat(0, 0f);
    portraitMinWidth = a.getFloat(2, 0f);
    landscapeMaxWidth = a.getFloat(1, 0f);
    portraitMaxWidth = a.getFloat(3, 0f);

    landscapeMinHeight = a.getFloat(4, 0f);
    portraitMinHeight = a.getFloat(6, 0f);
    landscapeMaxHeight = a.getFloat(5, 0f);
    portraitMaxHeight = a.getFloat(7, 0f);

    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Get device dimensions
    DisplayMetrics display = getContext().getResources().getDisplayMetrics();
    int deviceWidth = display.widthPixels;
    int deviceHeight = display.heightPixels;
    // A square display counts as landscape.
    boolean isPortrait = deviceWidth < deviceHeight;

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    // let the regular behavior establish the measurements
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();

    // determine if we have to redo the measurements to deal with resizing
    boolean measure = false;

    // A dimension that is not clamped goes to the second measure as EXACTLY at its measured size,
    // so it keeps that size.
    int measuredWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);

    float minWidthWeight = isPortrait ? portraitMinWidth : landscapeMinWidth;
    float maxWidthWeight = isPortrait ? portraitMaxWidth : landscapeMaxWidth;

    // width is bounded by the parent, so compare it to min and max width
    if (widthMode == MeasureSpec.AT_MOST) {
      // Example: a portrait display 1080 wide with min 0.9 and max 0.95 gives clamps of 972 and
      // 1026. A measured width of 600 is remeasured at exactly 972, and one of 1100 at exactly
      // 1026. The minimum is tested first, so it wins if the two bounds conflict.
      int minClamp = (int) (deviceWidth * minWidthWeight);
      int maxClamp = (int) (deviceWidth * maxWidthWeight);

      if (minWidthWeight > 0f && measuredWidth < minClamp) {
        measuredWidthSpec = MeasureSpec.makeMeasureSpec(minClamp, MeasureSpec.EXACTLY);
        measure = true;
      } else if (maxWidthWeight > 0f && measuredWidth > maxClamp) {
        measuredWidthSpec = MeasureSpec.makeMeasureSpec(maxClamp, MeasureSpec.EXACTLY);
        measure = true;
      }
    }

    int measuredHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

    float minHeightWeight = isPortrait ? portraitMinHeight : landscapeMinHeight;
    float maxHeightWeight = isPortrait ? portraitMaxHeight : landscapeMaxHeight;

    // height is bounded by the parent, so compare it to min and max heights
    if (heightMode == MeasureSpec.AT_MOST) {
      int minClamp = (int) (deviceHeight * minHeightWeight);
      int maxClamp = (int) (deviceHeight * maxHeightWeight);

      if (minHeightWeight > 0f && measuredHeight < minClamp) {
        measuredHeightSpec = MeasureSpec.makeMeasureSpec(minClamp, MeasureSpec.EXACTLY);
        measure = true;
      } else if (maxHeightWeight > 0f && measuredHeight > maxClamp) {
        measuredHeightSpec = MeasureSpec.makeMeasureSpec(maxClamp, MeasureSpec.EXACTLY);
        measure = true;
      }
    }

    // When nothing was clamped, the first measurement stands.
    if (measure) {
      // remeasure with the adjusted specs
      super.onMeasure(measuredWidthSpec, measuredHeightSpec);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Without an interceptor, this layout never intercepts touches.
    return touchInterceptor != null ? touchInterceptor.intercept() : false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // With an interceptor, super.onTouchEvent is skipped and the callback's result is returned.
    return touchInterceptor != null ? touchInterceptor.intercept() : super.onTouchEvent(event);
  }

  public void setTouchInterceptor(TouchInterceptCallback interceptor) {
    this.touchInterceptor = interceptor;
  }
}
