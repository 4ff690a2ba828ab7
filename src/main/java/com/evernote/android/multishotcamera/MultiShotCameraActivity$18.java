/*
 * Auto-focus callback that ignores the success flag and posts the capture step to mHandler, so
 * takePicture runs on that handler's thread whether focusing worked or not.
 */
package com.evernote.android.multishotcamera;

import android.hardware.Camera;

/**
 * Calls takePicture() once the onAutoFocus() callback arrives.
 */
class MultiShotCameraActivity$18 implements Camera.AutoFocusCallback {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$18(final MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAutoFocus(boolean success, Camera camera) {
      activity.mHandler.post(new MultiShotCameraActivity$18$1(this));
   }
}
