package com.evernote.ui.airview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GridTouchListener implements View.OnTouchListener {
  final GridTask task;
  final GestureDetector detector;

  GridTouchListener(GridTask task, GestureDetector detector) {
    this.task = task;
    this.detector = detector;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // Keep the root layout from intercepting touches while they are within the bounds of touchLayer
    switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        task.fragment.rootLayout.requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        task.fragment.rootLayout.requestDisallowInterceptTouchEvent(false);
        break;
      default: 
        break;
    }

    return detector.onTouchEvent(event);  // Pass events to boundary gesture detector (for now, we only care about fling events)
  }

}
