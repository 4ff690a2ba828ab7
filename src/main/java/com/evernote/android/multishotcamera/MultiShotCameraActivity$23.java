/*
 * Click handler that logs the FirstLaunchDismissed event and then removes the dialog view through
 * dismissDialogView.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$23 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$23(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "FirstLaunchDismissed", 0);
      activity.dismissDialogView();
   }
}
