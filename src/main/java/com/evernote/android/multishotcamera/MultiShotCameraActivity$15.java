/*
 * Click handler that swaps the first-level indicator bar for the second-level settings bar by
 * fading one out and the other in, then logs a tracker event.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$15 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$15(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.mIndicatorControlBar.startAnimation(activity.mFadeOut);
      activity.mSecondLevelIndicatorControlBar.startAnimation(activity.mSecondLevelFadeIn);
      // The second bar is shown at once, while the fade-out leaves the first bar in place; $17
      // sets that bar to GONE when it receives the end of mFadeOut.
      activity.mSecondLevelIndicatorControlBar.setVisibility(View.VISIBLE);
      activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "ShowSettingsBar", 0);
   }
}
