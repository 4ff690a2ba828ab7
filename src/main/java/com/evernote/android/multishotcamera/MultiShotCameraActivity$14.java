/*
 * Click handler for the shutter button: it logs a SnapPicture tracker event and passes the clicked
 * view on to onSnapClick.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$14 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$14(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "SnapPicture", 0);
      activity.onSnapClick(view);
   }
}
