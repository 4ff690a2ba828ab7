/*
 * Runnable that recomputes the screen size and then, while holding CameraSemaphore, rebuilds the
 * preview layout and restarts the preview with the orientation derived from the current display
 * rotation. It does nothing when mPreview is null.
 */
package com.evernote.android.multishotcamera;

class MultiShotCameraActivity$19 implements Runnable {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$19(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(activity.mPreview != null) {
         activity.initScreenSize();
         try {
            // The shared semaphore keeps this preview restart from overlapping other blocks that
            // acquire it, such as the camera setup in $24.
            MultiShotCameraActivity.CameraSemaphore.acquire();
            activity.initPreviewLayout();
            activity.mPreview.restartPreview(activity.getDisplayOrientation(activity.getDisplayRotation()));
            MultiShotCameraActivity.CameraSemaphore.release();
         } catch(InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
