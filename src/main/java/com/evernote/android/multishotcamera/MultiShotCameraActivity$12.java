/*
 * Click handler for the confirm button: it records an OK tracker event and then calls handleDone
 * on the activity.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$12 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$12(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "OK", 0);
      activity.handleDone();
   }
}
