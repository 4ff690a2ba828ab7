/*
 * Worker-thread step of the page-camera path. It returns early when the activity is exiting or
 * when page mode is off. Otherwise it runs BCTransform on the JPEG and times the native call. It
 * then posts the transformed bytes and the document feature flags back to the UI thread through
 * $2$1$1.
 */
package com.evernote.android.multishotcamera;

import android.util.Log;

import com.evernote.BCTransform;

class MultiShotCameraActivity$2$1 implements Runnable {
   final MultiShotCameraActivity$2 parent;
   final byte[] data;

   MultiShotCameraActivity$2$1(MultiShotCameraActivity$2 parent, byte[] data) {
      this.parent = parent;
      this.data = data;
   }

   @Override
   public void run() {
      if(parent.activity.mIsExiting) {
         return;
      }
      Log.d("MultiShotCameraActivity", "RAW---- onPreviewFrame size=" + (data == null ? "null" : data.length) + " time=" + (System.currentTimeMillis() - parent.activity.mPictureStartTime) + " =========================================");
      Log.d("MultiShotCameraActivity", "onPictureTaken");
      // If page mode was switched off after the shutter, the frame is dropped here and no UI
      // callback is posted.
      if(parent.activity.isPageCameraEnabled()) {
         long start = System.currentTimeMillis();
         BCTransform bcTransform = new BCTransform();
         bcTransform.initialize(parent.activity.mCameraMode);
         // EXIF orientation plus the user's rotation fix
         int orientation = (Exif.getOrientation(data) + parent.activity.mRotationFix) % 360;
         // The angle handed to processDocument is the reduced sum: for example, EXIF 270 plus a
         // fix of 180 gives 450 % 360 = 90.
         final byte[] transformedData = bcTransform.processDocument(data, orientation);
         // The flags are read after processDocument, so they describe this document.
         final int resFlags = bcTransform.getDocFeatures();
         Log.d("MultiShotCameraActivity", "Time for native call to transform data=" + (System.currentTimeMillis() - start));
         Log.d("MultiShotCameraActivity", "original data=" + data + " transformed data=" + transformedData);
         parent.activity.runOnUiThread(new MultiShotCameraActivity$2$1$1(this, transformedData, resFlags));
      }
   }
}
