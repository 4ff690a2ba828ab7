/*
 * UI-thread step that gives the page-camera result to realOnPictureTaken in white-document mode,
 * together with the feature flags from the transform.
 */
package com.evernote.android.multishotcamera;

import android.widget.Toast;

import com.evernote.DocumentMode;

class MultiShotCameraActivity$2$1$1 implements Runnable {
   final MultiShotCameraActivity$2$1 parent;
   final byte[] transformedData;
   final int resFlags;

   MultiShotCameraActivity$2$1$1(MultiShotCameraActivity$2$1 parent, byte[] transformedData, int resFlags) {
      this.parent = parent;
      this.transformedData = transformedData;
      this.resFlags = resFlags;
   }

   @Override
   public void run() {
      if(parent.parent.activity.mIsExiting) {
         return;
      }
      // A null or empty transform result counts as failure: a toast is shown and the untransformed
      // JPEG kept by the parent is used instead, so the shot is still delivered.
      boolean transformFailed = (transformedData == null || transformedData.length == 0);
      if(transformFailed) {
         Toast.makeText(parent.parent.activity.getApplicationContext(), R.string.page_image_error, Toast.LENGTH_SHORT).show();
      }
      parent.parent.activity.realOnPictureTaken(transformFailed ? parent.data : transformedData, null, resFlags, DocumentMode.EM_WHITEDOC);
   }
}
