package com.evernote.android.multishotcamera;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class MultiShotCameraActivity$CaptureAnimationListener implements Animation.AnimationListener {
    
    final MultiShotCameraActivity mActivity;
    
    ImageView mImageView;
    
    public MultiShotCameraActivity$CaptureAnimationListener(MultiShotCameraActivity activity, ImageView imageView) {
        mActivity = activity;
        mImageView = imageView;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {    
    }

    @Override
    public void onAnimationRepeat(Animation animation) {    
    }    

    /**
     * Ends the capture animation: the newest thumbnail at position 0 is shown again, the overlay
     * image hidden, and the counter refreshed.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        mActivity.mImageAdapter.setmHideNewThumbnail(false);
        mImageView.setVisibility(View.GONE);
        // update the counter
        mActivity.mThumbnailCounter.setCount(mActivity.mImageAdapter.getCount());
    }
}
