/*
 * Turns horizontal flings on a grid's touch layer into page changes: leftward flings show the next
 * page, rightward flings the previous.
 */
package com.evernote.ui.airview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class BoundaryGestureListener extends GestureDetector.SimpleOnGestureListener {
  final GridTask task;

  BoundaryGestureListener(GridTask task) {
    this.task = task;
  }

  @Override  
  public final boolean onDown(MotionEvent event) {
    // Returning true on down keeps GestureDetector delivering the rest of the gesture, which
    // onFling needs.
    return true;
  }
  
  @Override
  public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    AirViewFragment.log.a( (Object) "boundaryGestureDetector.onFling():: fling detected.");
    // Velocities between -3 and 3 pixels per second are ignored and reported as unhandled.
    if (velocityX < -3) {
      task.pageLeft();
      return true;
    } else if(velocityX > 3) {
      task.pageRight();
      return true;
    }
    return false;
  }
}
