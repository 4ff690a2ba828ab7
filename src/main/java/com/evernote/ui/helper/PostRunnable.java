/*
 * Calls UiHelper.exitApp for the stored activity when the handler runs the posted message. That
 * call closes the database, moves the task to the back and kills the process.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.os.Handler;

/**
 * Posted when the storage the app works from is unmounted: the app cannot go on, so it exits.
 */
final class PostRunnable implements Runnable {
  final Activity activity;
  final Handler handler;

  PostRunnable(Activity activity, Handler handler) {
    this.activity = activity;
    this.handler = handler;
  }

  @Override
  public final void run() {
    UiHelper.exitApp(activity);
  }
}
