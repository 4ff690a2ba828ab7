/*
 * Camera picture callback that first cancels auto-focus when needed, then logs the JPEG size and
 * the time since mPictureStartTime. It then routes the bytes by mode. With page camera off, it
 * records a tracker event and posts MultiShotCameraActivity$1$1 to the UI thread. With page camera
 * on, it passes the same bytes and camera straight to mPageCameraImageCallback on the calling
 * thread.
 */
package com.evernote.android.multishotcamera;

import android.hardware.Camera;
import android.util.Log;

import com.evernote.EventType;

/**
 * Called when the camera has finished taking a picture.
 */
class MultiShotCameraActivity$1 implements Camera.PictureCallback {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$1(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPictureTaken(byte[] data, Camera camera) {
      try {// auto-focus is cancelled unless the camera runs in continuous-picture mode
         Camera.Parameters cp = activity.mCamera.getParameters();
         // getParameters may give null here; a null focus mode does not equal the
         // continuous-picture constant, so cancelAutoFocus still runs.
         String focusMode = cp == null ? null : cp.getFocusMode();
         if(!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
            activity.mCamera.cancelAutoFocus();
         }
      } catch(Exception e) {
         Log.e("MultiShotCameraActivity", "Error canceling autofocus", e);
      }
      Log.d("MultiShotCameraActivity", "JPG ---- onPictureTaken size=" + (data == null ? "null" : data.length) + " time=" + (System.currentTimeMillis() - activity.mPictureStartTime) + " =========================================");
      if(!activity.isPageCameraEnabled()) {
         activity.mTracker.trackEvent(EventType.GENERIC, "MultiShotCameraActivity", "PicturePictureTaken", 0);
         activity.runOnUiThread(new MultiShotCameraActivity$1$1(this, data));
      } else {
         activity.mTracker.trackEvent(EventType.GENERIC, "MultiShotCameraActivity", "PageCameraPictureTaken", 0);
         activity.mPageCameraImageCallback.onPictureTaken(data, camera);
      }
   }
}
