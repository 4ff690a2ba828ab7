/*
 * Page-camera picture callback that logs the JPEG size and elapsed time, then posts the bytes to
 * mWorkerHandler so the transform in $2$1 runs on that handler's thread.
 */
package com.evernote.android.multishotcamera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Hands the JPEG taken by the page camera to the worker thread for transformation.
 */
class MultiShotCameraActivity$2 implements Camera.PictureCallback {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$2(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPictureTaken(byte[] data, Camera camera) {
      Log.d("MultiShotCameraActivity", "JPG---- onPictureTaken size=" + (data == null ? "null" : data.length) + " time=" + (System.currentTimeMillis() - activity.mPictureStartTime) + " =========================================");
      activity.mWorkerHandler.post(new MultiShotCameraActivity$2$1(this, data));
   }
}
