package com.evernote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is designed to be used anywhere you would use a normal HorizontalScrollView,
 * but with the added ability of notifying one or more listeners with the position of the
 * scroll view.
 */
public class EvernoteHorizontalScrollView extends HorizontalScrollView
{
  /**
   * Stays non-null once any constructor has run; the null check in onScrollChanged guards a
   * callback during super's constructor.
   */
  private List<PositionCallback> scrollListeners = null;
  
  public EvernoteHorizontalScrollView(Context context)
  {
    super(context);
    initListeners();
  }

  public EvernoteHorizontalScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initListeners();
  }

  public EvernoteHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initListeners();
  }
  
  private void initListeners()
  {
    scrollListeners = new ArrayList<PositionCallback>();
  }

  public final void addScrollListener(final PositionCallback listener)
  {
    scrollListeners.add(listener);
  }
  
  public final void removeScrollListener(final PositionCallback listener)
  {
    // Removes one matching entry; a listener added twice is still called once more.
    scrollListeners.remove(listener);
  }

  @Override
  protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
    if(scrollListeners != null)
    {
      // Changing the list from inside a callback during this loop throws
      // ConcurrentModificationException.
      for(final PositionCallback listener : scrollListeners)
      {
        // Only the new horizontal offset is passed on.
        listener.onPositionChanged(l);
      }
    }
  }
  
  public final boolean canScroll()
  {
    // Expects one child, as HorizontalScrollView allows; with none, getChildAt(0) is null and this
    // throws.
    return getChildAt(0).getWidth() > this.getWidth();
  }
}
