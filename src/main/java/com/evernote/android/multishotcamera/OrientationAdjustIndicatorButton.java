package com.evernote.android.multishotcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.evernote.android.multishotcamera.ui.IndicatorButton;

/**
 * The picture-orientation indicator: once the test shot's thumbnail is there, it opens the camera
 * rotation fix, where the user turns the pictures until they come out upright.
 */
class OrientationAdjustIndicatorButton extends IndicatorButton {
  private final MultiShotCameraActivity mActivity;

  OrientationAdjustIndicatorButton(Context context, MultiShotCameraActivity activity, Bitmap thumbnail) {
    super(context);
    mActivity = activity;
    setImageBitmap(thumbnail);
  }

  @Override
  public void init(ViewGroup popupRoot) {
    mActivity.mThumbnailOnlyListener = null;
    if (!mActivity.isFixCameraRotationViewVisible()) {
      mActivity.showFixCameraRotationView();
    }
  }
}
