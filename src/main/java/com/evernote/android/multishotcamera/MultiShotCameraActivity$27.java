/*
 * Runnable that sets up the page-camera UI and the indicator controls, then logs and initializes
 * the camera zoom level, in that order.
 */
package com.evernote.android.multishotcamera;

import android.util.Log;

class MultiShotCameraActivity$27 implements Runnable {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$27(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.setupPageCameraUI();
      activity.initializeIndicatorControl();
      Log.d("MultiShotCameraActivity", "calling zoom");
      activity.initCameraZoomLevel();
   }
}
