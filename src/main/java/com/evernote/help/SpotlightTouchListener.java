/*
 * Records the last touch position, in the touched view's coordinates, on the SpotlightView, and
 * returns false so the event still reaches click handling.
 */
package com.evernote.help;

import android.view.MotionEvent;
import android.view.View;

final class SpotlightTouchListener implements View.OnTouchListener
{
  final SpotlightView spotlight;

  SpotlightTouchListener(SpotlightView spotlight)
  {
    this.spotlight = spotlight;
  }


  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    spotlight.touchX = (int)event.getX();
    spotlight.touchY = (int)event.getY();

    return false;
  }
}
