/*
 * Camera start-up step. While holding CameraSemaphore, it either creates the camera or reattaches
 * the existing one to the preview and starts the preview. It then releases the semaphore and posts
 * the result to mHandler. On success it posts $24$1, which restarts the preview with the display
 * orientation; on any exception it posts $24$2, which shows an error.
 */
package com.evernote.android.multishotcamera;

import android.util.Log;

class MultiShotCameraActivity$24 implements Runnable {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$24(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(activity.mIsExiting)
         return;
      // acquired records whether the catch block still owes a release, so the semaphore is
      // released once whether the failure comes before or after the normal release.
      boolean acquired = false;
      try {
         // Camera setup is done while holding CameraSemaphore; on an exception the semaphore is
         // released in the catch block.
         MultiShotCameraActivity.CameraSemaphore.acquire();
         acquired = true;
         if(activity.mCamera == null) {
            // no camera instance yet, so create one
            activity.initCameraInstance();
            if(activity.mCamera != null && activity.mPreview != null) {
               activity.mPreview.setmCamera(activity.mCamera, activity.mCameraParameters);
            }
         } else {
            if(activity.mCamera != null && activity.mPreview != null) {
               activity.mPreview.setmCamera(activity.mCamera, activity.mCameraParameters);
            }
            activity.mCamera.startPreview();
            // Reusing an existing camera resets both mReleaseWhenFinished and mShouldExit to
            // false.
            activity.mReleaseWhenFinished = false;
            activity.mShouldExit = false;
         }
         MultiShotCameraActivity.CameraSemaphore.release();
         acquired = false;
         // If initCameraInstance leaves mCamera null, nothing is posted here and no error is shown
         // either.
         if(activity.mCamera != null && activity.mPreview != null)
            activity.mHandler.post(new MultiShotCameraActivity$24$1(this));
      } catch(Exception e) {
         Log.e("MultiShotCameraActivity", "onResume() error starting preview", e);
         if(acquired)
            MultiShotCameraActivity.CameraSemaphore.release();
         activity.mHandler.post(new MultiShotCameraActivity$24$2(this));
      }
   }
}
