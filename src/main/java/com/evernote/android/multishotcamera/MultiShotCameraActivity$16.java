/*
 * Click handler that undoes the settings-bar swap: the first-level bar fades back in and the
 * second-level bar fades out.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$16 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$16(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.mIndicatorControlBar.startAnimation(activity.mFadeIn);
      // The first bar must be made visible again, because $17 set it to GONE when the earlier
      // fade-out ended.
      activity.mIndicatorControlBar.setVisibility(View.VISIBLE);
      activity.mSecondLevelIndicatorControlBar.startAnimation(activity.mSecondLevelFadeOut);
      // Any open setting popup is closed along with the bar that owns it.
      activity.dismissSettingPopup();
      activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "HideSettingsBar", 0);
   }
}
