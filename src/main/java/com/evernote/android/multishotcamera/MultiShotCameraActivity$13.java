/*
 * Click handler whose action depends on whether mCapturingModeSelector is set.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$13 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$13(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // With a selector, it opens with an identifier for the current mode, page or multishot;
      // without one, the button acts as cancel and goes through onBackPressed.
      if(activity.mCapturingModeSelector != null) {
         activity.mCapturingModeSelector.open(activity.isPageCameraEnabled() ? "evernote_page" : "evernote_multishot");
         activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "SonyModeSwitch", 0);
      } else {
         activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "Cancel", 0);
         activity.onBackPressed();
      }
   }
}
