/*
 * Runnable that hands a JPEG from the non-page camera path to realOnPictureTaken on the UI thread,
 * with resolution flags -1 and the default document mode.
 */
package com.evernote.android.multishotcamera;

import com.evernote.DocumentMode;

class MultiShotCameraActivity$1$1 implements Runnable {
   final MultiShotCameraActivity$1 parent;
   final byte[] data;

   MultiShotCameraActivity$1$1(MultiShotCameraActivity$1 parent, byte[] data) {
      this.parent = parent;
      this.data = data;
   }

   @Override
   public void run() {
      parent.activity.realOnPictureTaken(data, null, -1, DocumentMode.EM_DEFPROC);
   }
}
