/*
 * FrameLayout whose onMeasure shrinks one side of the space it is offered so that height over
 * width equals aspectRatio, then measures its children with exact specs. setAspectRatio changes
 * the ratio and requests a new layout, and onSizeChanged forwards every size change to an optional
 * listener.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around the camera preview that keeps the recorded video's aspect ratio (height / width)
 * inside the space it is given, and tells a listener when its size changes.
 */
public class PreviewFrameLayout extends FrameLayout {

  public interface OnSizeChangedListener {
    void onSizeChanged();
  }

  /**
   * Height over width; the default 0.75 gives, for example, 480 high for 640 wide.
   */
  private double aspectRatio = 3.0 / 4.0;
  private OnSizeChangedListener sizeChangedListener;

  public PreviewFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    sizeChangedListener = listener;
  }

  public void setAspectRatio(double ratio) {
    // Zero and negative ratios are rejected because onMeasure divides by the ratio.
    if (ratio <= 0.0) {
      throw new IllegalArgumentException("ratio must be positive: " + ratio);
    }
    // An equal ratio skips requestLayout, since the measured size would not change.
    if (aspectRatio != ratio) {
      aspectRatio = ratio;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    // With ratio 0.75, an offer of 1080 by 1920 gives 1920 greater than 810, so height becomes
    // 810; an offer of 1080 by 600 keeps height 600 and sets width to 600 / 0.75 = 800.
    int width = MeasureSpec.getSize(widthSpec);
    int height = MeasureSpec.getSize(heightSpec);
    // An unbounded height takes the height the ratio asks for.
    if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || height > width * aspectRatio) {
      height = (int) (width * aspectRatio);
    } else {
      width = (int) (height / aspectRatio);
    }
    // Both specs are forced to EXACTLY so children are measured against the trimmed box, not the
    // space first offered.
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // With no listener set, size changes reach only the superclass.
    if (sizeChangedListener != null) {
      sizeChangedListener.onSizeChanged();
    }
  }
}
