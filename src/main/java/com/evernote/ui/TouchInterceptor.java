package com.evernote.ui;

import android.view.MotionEvent;

/**
 * Allows callbacks on touch events.
 */
public interface TouchInterceptor
{
  /**
   * Called with a touch event.
   * 
   * @param ev event to potentially intercept
   */
  boolean interceptTouch(MotionEvent ev);
}
