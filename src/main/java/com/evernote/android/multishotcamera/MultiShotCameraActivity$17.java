/*
 * Animation listener that hides a control bar once its fade-out ends; start and repeat events are
 * ignored.
 */
package com.evernote.android.multishotcamera;

import android.view.View;
import android.view.animation.Animation;

class MultiShotCameraActivity$17 implements Animation.AnimationListener {
   final MultiShotCameraActivity activity;

   MultiShotCameraActivity$17(MultiShotCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // Matching is by object identity, so only these exact Animation instances hide a bar;
      // fade-ins and any other animation end with no change.
      if(animation == activity.mSecondLevelFadeOut) {
         activity.mSecondLevelIndicatorControlBar.setVisibility(View.GONE);
      } else if(animation == activity.mFadeOut) {
         activity.mIndicatorControlBar.setVisibility(View.GONE);
      }
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
