package com.evernote.ui.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touch events for the gallery view pager
 */
public class GalleryViewPager extends ViewPager {

  public GalleryViewPager(Context context) {
    super(context);
  }

  public GalleryViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
      // prevent the pager from scrolling if the ZoomableImageView is zoomed in
      if (!isZoomed()) {
          // Exceptions from ViewPager's touch handling are dropped, and the event is reported as
          // unhandled.
          try {
              return super.onTouchEvent(event);
          } catch (Exception e) { }
      }
      return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
      if (!isZoomed()) {
          try {
              return super.onInterceptTouchEvent(ev);
          } catch (Exception e) { }
      }
      return false;
  }

  /**
   * Gets whether or not the ZoomableImageView (if one exists) is zoomed in
   */
  private boolean isZoomed() {
      // check if there is an image in view
      View innerView = getCurrentPageView();
      return innerView != null && (innerView instanceof ZoomableImageView)
              && ((ZoomableImageView) innerView).isZoomed();
  }

  /**
   * Get the ui element for the current page of the viewpager
   */
  private View getCurrentPageView() {
      return findPageView(getCurrentItem());
  }

  /**
   * Pages are matched by each child's ImageTag index, because child order need not follow page
   * order. Children without a tag are skipped. Returns null when no child has that page.
   */
  public final View findPageView(int pageNumber) {
      for (int i = 0; i < getChildCount(); i++) {
          View child = getChildAt(i);
          if (child != null) {
              ImageTag tag = (ImageTag)child.getTag();
              if (tag != null && tag.imageIndex == pageNumber) {
                  return child;
              }
          }
      }
      return null;
  }
}
