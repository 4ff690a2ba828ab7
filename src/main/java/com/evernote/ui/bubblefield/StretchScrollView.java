/*
 * Reports each scroll change's new top offset to one optional listener and measures its content as
 * the height of its first child, since a ScrollView holds at most one child.
 */
package com.evernote.ui.bubblefield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scroll offset and the height of its content.
 */
public class StretchScrollView extends ScrollView {
  private ScrollListener listener;

  public StretchScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setOnScrollChangedListener(ScrollListener listener) {
    this.listener = listener;
  }

  public final int getContentHeight() {
    // An empty scroll view reports height 0.
    return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (listener != null) {
      listener.onOffsetChanged(t);
    }
  }
}
