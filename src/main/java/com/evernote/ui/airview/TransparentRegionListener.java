/*
 * Hides a shown grid when hover enters its full-screen overlay, meaning the pointer has left the
 * grid and anchor views. If slide animations are still counted as running, the hide is posted with
 * a 300 ms delay instead.
 */
package com.evernote.ui.airview;

import android.view.MotionEvent;
import android.view.View;

import com.evernote.util.ossupport.ViewTouchListener;

// If user hovers anywhere in screen outside of the grid and anchorView, hide the grid
final class TransparentRegionListener implements ViewTouchListener {
  final GridTask task;

  TransparentRegionListener(GridTask task) {
    this.task = task;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    switch(event.getAction()) {
      case MotionEvent.ACTION_HOVER_ENTER :
        AirViewFragment.log.a( (Object) "mTransparentRegion --> ACTION_HOVER_ENTER. User hovered out of the grid.");
        if (task.animationsInFlight == 0) {
          AirViewFragment.log.a( (Object) "mTransparentRegion --> no animations in flight, hide immediately");
          task.hideGrid();
        } else if (task.animationsInFlight > 0) {
          AirViewFragment.log.a( (Object) "mTransparentRegion --> animations in flight, wait until animations finish");
          // The delayed run does not check the count again; hideGrid returns early on repeat
          // calls.
          task.fragment.handler.postDelayed(new HideGridRunnable(this), 300);
        } else {
          task.hideGrid();
          AirViewFragment.log.b(  "mTransparentRegion -- IMPLEMENTATION ERROR! number of animations in flight is NEGATIVE!! ");
        }
        
        break;
    }
    // Always true, so the overlay consumes every hover event that reaches it.
    return true;
  }
}
