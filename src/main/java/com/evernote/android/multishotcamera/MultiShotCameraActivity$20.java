/*
 * Click handler that opens the rotation-fix view after notifying PopupManager with null and
 * logging a tracker event.
 */
package com.evernote.android.multishotcamera;

import android.view.View;

import com.evernote.android.multishotcamera.ui.PopupManager;
import com.evernote.EventType;

class MultiShotCameraActivity$20 implements View.OnClickListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$20(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // It opens only when no picture is being taken, the view is not already showing, and
      // mNumOfBuffers is below 2; otherwise the click is ignored.
      if(!activity.mIsPictureTaking && !activity.isFixCameraRotationViewVisible() && (activity.mNumOfBuffers < 2)) {
         PopupManager.getInstance(activity).notifyShowPopup(null);
         activity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "ShowRotationFixUI", 0);
         activity.showFixCameraRotationView();
      }
   }
}
