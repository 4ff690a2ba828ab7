/*
 * Follow-up that runs after camera setup succeeds. Unless the activity is exiting, it refreshes
 * the thumbnail counter from the adapter, enables the orientation listener, and restarts the
 * preview for the current display rotation.
 */
package com.evernote.android.multishotcamera;

class MultiShotCameraActivity$24$1 implements Runnable {
   final MultiShotCameraActivity$24 parent;

   MultiShotCameraActivity$24$1(MultiShotCameraActivity$24 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      if(!parent.activity.mIsExiting) {
         parent.activity.mThumbnailCounter.setCount(parent.activity.mImageAdapter.getCount());
         parent.activity.mOrientationListener.enable();
         try {
            MultiShotCameraActivity.CameraSemaphore.acquire();
            // This runs on mHandler after $24 has released the semaphore, so acquiring it again
            // here does not block on that setup.
            parent.activity.mPreview.restartPreview(parent.activity.getDisplayOrientation(parent.activity.getDisplayRotation()));
            MultiShotCameraActivity.CameraSemaphore.release();
         } catch(InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
