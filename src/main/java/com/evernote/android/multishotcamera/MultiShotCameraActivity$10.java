/*
 * Click handler that hides the thumbnail grid and flips page-camera mode, logging a tracker event.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$10 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$10(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // Clicks during capture are ignored; this matters because the picture callback in $1 picks
      // its route from isPageCameraEnabled.
      if(!activity.mIsPictureTaking) {
         activity.hideThumbnailGrid();
         activity.setPageCameraEnabled(!activity.isPageCameraEnabled());
         activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "TogglePageCamera", 0);
      }
   }
}
