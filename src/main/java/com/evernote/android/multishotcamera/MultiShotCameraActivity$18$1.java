/*
 * Runnable, posted by the auto-focus callback in $18, that starts the capture by calling
 * takePicture on the activity.
 */
package com.evernote.android.multishotcamera;

class MultiShotCameraActivity$18$1 implements Runnable {
   final MultiShotCameraActivity$18 parent;

   MultiShotCameraActivity$18$1(MultiShotCameraActivity$18 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      parent.activity.takePicture();
   }
}
