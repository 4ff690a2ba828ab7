/*
 * Click handler that logs a tracker event and then shows or hides the thumbnail grid through
 * toggleThumbnailGrid.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$11 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$11(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "ToggleTumbnailDrawer", 0);
      activity.toggleThumbnailGrid();
   }
}
