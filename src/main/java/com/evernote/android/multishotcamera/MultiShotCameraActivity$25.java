/*
 * Runnable that shows the waiting message unless the activity is exiting.
 */
package com.evernote.android.multishotcamera;

class MultiShotCameraActivity$25 implements Runnable {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$25(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(!activity.mIsExiting) {
         activity.showWaitingMessage();
      }
   }
}
