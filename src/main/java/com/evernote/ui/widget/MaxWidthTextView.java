/*
 * Text view whose measured width is capped at a maximum read from a dimension attribute, while the
 * measured height is kept as is.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Implements a textview that is limited in how wide it can be.
 */
public class MaxWidthTextView extends TextView {
  private int maxWidth;

  public MaxWidthTextView(Context context) {
      this(context, null);
  }
  
  public MaxWidthTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // -1 means no limit; onMeasure clamps only when maxWidth is above 0, so a 0 dimension also
    // means no limit.
    maxWidth = -1;
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, com.evernote.StyleableIds.RADIO_STYLE_ATTRS);
      maxWidth = (int)a.getDimension(0,-1);
      a.recycle();
    }
  }

  public MaxWidthTextView(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs);
  }
  
  @Override
  protected void onMeasure(int ws,int hs)
  {
    super.onMeasure(ws,hs);
    int realWidth = this.getMeasuredWidth();
    int realHeight = this.getMeasuredHeight();
    // Example: measured 300 with maxWidth 200 gives 200; the height is not re-measured for the
    // narrower width.
    int newWidth = (maxWidth > 0 && realWidth > maxWidth) ?  maxWidth  : realWidth;
    if (newWidth != realWidth) {
      setMeasuredDimension(newWidth, realHeight);
    }
  }
}
