/*
 * Runnable posted when camera setup throws; it shows the could-not-start-preview error unless the
 * activity is already exiting.
 */
package com.evernote.android.multishotcamera;

class MultiShotCameraActivity$24$2 implements Runnable {
   final MultiShotCameraActivity$24 parent;

   MultiShotCameraActivity$24$2(MultiShotCameraActivity$24 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      if(!parent.activity.mIsExiting) {
         parent.activity.showErrorMessage(R.string.amsc_error_could_not_start_preview);
      }
   }
}
