/*
 * Runnable that sets mShouldExit and then shows the camera error message, with no check of
 * mIsExiting.
 */
package com.evernote.android.multishotcamera;

class MultiShotCameraActivity$26 implements Runnable {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$26(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.mShouldExit = true;
      activity.showErrorMessage(R.string.amsc_error_camera);
   }
}
