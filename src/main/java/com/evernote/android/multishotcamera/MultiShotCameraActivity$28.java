/*
 * Runnable that dismisses the waiting message unless the activity is exiting; it is the
 * counterpart of $25.
 */
package com.evernote.android.multishotcamera;

class MultiShotCameraActivity$28 implements Runnable {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$28(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(!activity.mIsExiting) {
         activity.dismissWaitingMessage();
      }
   }
}
