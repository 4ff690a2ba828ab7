/*
 * Handler on the main looper bound to one RotatingImageView; it reads the view's running, attached
 * and visibility state and updates its rotation field.
 */
package com.evernote.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Drives a RotatingImageView: message 1 turns it one step and schedules the next frame while it
 * runs, is shown and attached; message 2 drops the pending frames.
 */
final class RotatingImageViewHandler extends Handler {
  final RotatingImageView view;

  RotatingImageViewHandler(RotatingImageView view) {
    super(Looper.getMainLooper());
    this.view = view;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      // If any condition fails, no next frame is scheduled, so the rotation stops until message 1
      // is sent again.
      if (view.running && view.attached && view.getVisibility() == android.view.View.VISIBLE) {
        // The angle wraps at 360, e.g. 350 plus a step of 30 gives 20.
        view.rotation = (view.rotation + view.angleStep) % 360f;
        view.invalidate();
        view.scheduleNextFrame();
      }
    } else if (msg.what == 2) {
      // Removes only queued step messages; a step already being handled still completes.
      removeMessages(1);
    }
  }
}
