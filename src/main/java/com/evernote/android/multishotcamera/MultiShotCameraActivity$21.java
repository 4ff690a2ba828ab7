/*
 * Runnable that shows a long toast, from the application context, saying no rear-facing camera is
 * available.
 */
package com.evernote.android.multishotcamera;

import android.widget.Toast;

class MultiShotCameraActivity$21 implements Runnable {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$21(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_rear_facing_camera), Toast.LENGTH_LONG).show();
   }
}
