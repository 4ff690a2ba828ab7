/*
 * Click handler that logs an ExitingWithError event of exception type and then leaves through
 * saveResultAndExit.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.EventType;

class MultiShotCameraActivity$22 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$22(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.mTracker.trackEvent(EventType.EVENT_EXCEPTION, "MultiShotCameraActivity", "ExitingWithError", 0);
      activity.saveResultAndExit();
   }
}
