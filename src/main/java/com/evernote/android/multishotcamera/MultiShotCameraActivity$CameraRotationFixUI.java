package com.evernote.android.multishotcamera;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evernote.EventType;
import com.evernote.android.multishotcamera.ui.RotateImageView;
import com.evernote.android.multishotcamera.ui.RotateLayout;

import java.util.ArrayList;
import java.util.List;

/** Displays an UI to the user to change the camera rotation fix. */
class MultiShotCameraActivity$CameraRotationFixUI implements MultiShotCameraActivity$ThumbnailOnlyListener {

    // the activity hosting this dialog
    final MultiShotCameraActivity mActivity;

    // dynamic UI elements
    ProgressBar mProgress1;
    RotateImageView mPreviewImage1;
    ProgressBar mProgress2;
    RotateImageView mPreviewImage2;

    // static UI elements
    View mNextButton;
    View mPrevButton;
    View mCancelButton;
    View mDoneButton;
    
    // container for the dialog
    private RotateLayout mFixCameraRotationLayout;
    
    // whether the first or second preview image should be replaced
    int mTakeImageId;
    
    // index of the rotation setting with which the editing started
    int mStartStep;
    
    // current index of the rotation version we want to test
    int mCurrentStep;
    
    // holds available rotations to test
    final List<Pair<Boolean, Integer>> mSteps;

    /**
     * Field initialization must precede initUI and initSteps; mSteps has to exist before initSteps
     * fills it, and the eight entries it adds are what show, dismiss and the wraparound step math
     * index into.
     */
    public MultiShotCameraActivity$CameraRotationFixUI(MultiShotCameraActivity activity, ViewGroup container) {
        mActivity = activity;
        mTakeImageId = 0;
        mStartStep = 0;
        mCurrentStep = 0;
        mSteps = new ArrayList<Pair<Boolean, Integer>>();
        
        initUI(container);
        initSteps();
    }
    
    private void initUI(ViewGroup container) {
        // load dialog layout
        mFixCameraRotationLayout = (RotateLayout)mActivity.mInflater.inflate(R.layout.amsc_rotation_correction, null);
        mFixCameraRotationLayout.setVisibility(View.GONE);
        mActivity.mDialogContainer.addView(mFixCameraRotationLayout);
        
        // wire preview images
        mPreviewImage1 = (RotateImageView)mFixCameraRotationLayout.findViewById(R.id.amsc_rotate_preview_image_1);
        mProgress1 = (ProgressBar)mFixCameraRotationLayout.findViewById(R.id.amsc_rotate_progress_1);
        mPreviewImage2 = (RotateImageView)mFixCameraRotationLayout.findViewById(R.id.amsc_rotate_preview_image_2);
        // The second preview is shown turned a quarter turn, so the user can compare the current
        // setting with its 90 degree variant side by side.
        mPreviewImage2.setOrientation(90);
        mProgress2 = (ProgressBar)mFixCameraRotationLayout.findViewById(R.id.amsc_rotate_progress_2);
        
        // wire buttons        
        mPrevButton = mFixCameraRotationLayout.findViewById(R.id.amsc_btn_rotate_prev);
        mNextButton = mFixCameraRotationLayout.findViewById(R.id.amsc_btn_rotate_next);
        mCancelButton = mFixCameraRotationLayout.findViewById(R.id.amsc_btn_rotate_cancel);
        mDoneButton = mFixCameraRotationLayout.findViewById(R.id.amsc_btn_rotate_done);
        
        // One shared listener dispatches on view id. Prev and Next only change the activity fields
        // in memory; Done alone writes them to preferences, and Cancel leaves restoring to
        // dismissFixCameraRotationView.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getId() == R.id.amsc_btn_rotate_prev) {
                    mActivity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "RotationFixRotatePrev", 0);
                    
                    // get previous rotation setting
                    mCurrentStep = (mCurrentStep == 0 ? mSteps.size() - 1 : mCurrentStep - 1);
                    
                    // Reaching mStartStep again means a full cycle through all eight settings;
                    // this is only logged, and cycling continues.
                    if(mCurrentStep == mStartStep) {
                        Log.d("MultiShotCameraActivity", "went through all steps!");
                    }
                    
                    // apply rotation setting
                    final Pair<Boolean, Integer> p = mSteps.get(mCurrentStep);
                    // The pair is (reverse, rotation): first goes to mReverseCameraRotation and
                    // second to mRotationFix, the reverse of the order in which they are assigned
                    // here.
                    mActivity.mRotationFix = p.second;
                    mActivity.mReverseCameraRotation = p.first;
                    Log.d("MultiShotCameraActivity", "apply rotation fix=" + mActivity.mRotationFix + " reverse=" + mActivity.mReverseCameraRotation);
                    takePictureForRotationFix(1);
                        
                } else if(v.getId() == R.id.amsc_btn_rotate_next) {
                    mActivity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "RotationFixRotateNext", 0);
                    
                    // get next rotation setting
                    mCurrentStep = (mCurrentStep + 1) % mSteps.size();
                    
                    if(mCurrentStep == mStartStep) {
                        Log.d("MultiShotCameraActivity", "went through all steps!");
                    }
                    
                    // apply rotation setting
                    final Pair<Boolean, Integer> p = mSteps.get(mCurrentStep);
                    mActivity.mRotationFix = p.second;
                    mActivity.mReverseCameraRotation = p.first;
                    Log.d("MultiShotCameraActivity", "apply rotation fix=" + mActivity.mRotationFix + " reverse=" + mActivity.mReverseCameraRotation);
                    takePictureForRotationFix(1);
                    
                } else if(v.getId() == R.id.amsc_btn_rotate_done) {
                    mActivity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "RotationFixRotateDone", 0);
                    
                    // Buttons stay disabled after Done because the dialog is dismissed; they are
                    // enabled again only from onThumbnailDone.
                    disableButtons();
                    
                    Log.d("MultiShotCameraActivity", "saving rotation of " + mActivity.mRotationFix + " reverseRotation=" + mActivity.mReverseCameraRotation);
                    
                    // save settings
                    mActivity.mPreferences.edit().putInt("pref_camera_rotation_fix_key", mActivity.mRotationFix).commit();
                    mActivity.mPreferences.edit().putBoolean("pref_camera_reverse_rotation_key", mActivity.mReverseCameraRotation).commit();
                    
                    mActivity.dismissFixCameraRotationView(false);
                    
                } else if(v.getId() == R.id.amsc_btn_rotate_cancel) {
                    mActivity.dismissFixCameraRotationView(true);
                }
            }
        };
        mPrevButton.setOnClickListener(listener);
        mNextButton.setOnClickListener(listener);
        mCancelButton.setOnClickListener(listener);
        mDoneButton.setOnClickListener(listener);
    }    
    
    /**
     * Disabling prevents step changes while a capture is in flight; otherwise mTakeImageId and the
     * previews could be overwritten mid-sequence.
     */
    final void disableButtons() {
        mDoneButton.setEnabled(false);
        mPrevButton.setEnabled(false);
        mNextButton.setEnabled(false);
    }
    
    private void enableButtons() {
        mDoneButton.setEnabled(true);
        mPrevButton.setEnabled(true);
        mNextButton.setEnabled(true);
    }
    
    /**
     * Order matters: index = (reverse ? 4 : 0) + rotation / 90, e.g. (true, 180) is index 6.
     * show() finds the saved setting with indexOf, which relies on Pair equality.
     */
    private void initSteps() {
        // normal rotations
        mSteps.add(new Pair<Boolean, Integer>(false, 0));
        mSteps.add(new Pair<Boolean, Integer>(false, 90));
        mSteps.add(new Pair<Boolean, Integer>(false, 180));
        mSteps.add(new Pair<Boolean, Integer>(false, 270));
        
        // reversed rotations
        mSteps.add(new Pair<Boolean, Integer>(true, 0));
        mSteps.add(new Pair<Boolean, Integer>(true, 90));
        mSteps.add(new Pair<Boolean, Integer>(true, 180));
        mSteps.add(new Pair<Boolean, Integer>(true, 270));
    }
    
    /**
     * imageId 1 clears both previews and captures the unrotated image; onThumbnailDone then chains
     * imageId 2, which only replaces the second preview, rotated by 90 (back camera) or -90.
     */
    final void takePictureForRotationFix(final int imageId) {
        // make sure buttons are disabled during this process
        disableButtons();
        
        mActivity.mHandler.post(new Runnable() {
            
            @Override
            public void run() {
               // Set inside the posted Runnable, so the value seen by onThumbnailDone is the one
               // for the capture actually started.
               mTakeImageId = imageId;
                
                // set up the callback for taking thumbnail snapshots
                mActivity.mThumbnailOnlyListener = MultiShotCameraActivity$CameraRotationFixUI.this;
                
                // reset rotation
                mActivity.mThumbnailOnlyRotation = 0;
           
                // set up the UI based on which image we want to replace
                if(mTakeImageId == 1) {
                    mProgress1.setVisibility(View.VISIBLE);
                    mPreviewImage1.setImageBitmap(null);
                    mProgress2.setVisibility(View.VISIBLE);
                    mPreviewImage2.setImageBitmap(null);
                    
                    // replace both images with the new version
                    mActivity.takePicture(false, mActivity.mThumbnailOnlyRotation);
                } else {
                    mProgress2.setVisibility(View.VISIBLE);
                    mPreviewImage2.setImageBitmap(null);
                    
                    // rotate the second image by 90 degrees
                    mActivity.mThumbnailOnlyRotation = (mActivity.mBackCamera ? 90 : -90);
                    
                    // replace the second image with the new version
                    mActivity.takePicture(false, mActivity.mThumbnailOnlyRotation);
                }   
            }
        });
    }
    
    @Override
    public void onThumbnailDone(Bitmap thumbnailBitmap) {
        Log.d("MultiShotCameraActivity", "onThumbnailDone");
        
        // Any failed capture, or one that arrives after the dialog was hidden, ends the sequence:
        // the listener is cleared and buttons re-enabled, and no second capture is chained.
        if(thumbnailBitmap == null || mFixCameraRotationLayout.getVisibility() != View.VISIBLE) {
            // if we don't have a bitmap or aren't in the editing mode any more, then return
            mActivity.mThumbnailOnlyListener = null;
            enableButtons();
        } else if(mTakeImageId == 1) {
            // set the first image
            mProgress1.setVisibility(View.GONE);
            mPreviewImage1.setImageBitmap(thumbnailBitmap);
            
            // queue up a picture for replacing the second image
            takePictureForRotationFix(2);
        } else if(mTakeImageId == 2) {
            // set the second image
            mProgress2.setVisibility(View.GONE);
            mPreviewImage2.setImageBitmap(thumbnailBitmap);
            
            // no listener any more
            mActivity.mThumbnailOnlyListener = null;
            
            // now the user can hit any button again
            enableButtons();
        } else {
            mActivity.mThumbnailOnlyListener = null;
            enableButtons();
        }
    }
    
    /**
     * Only acts when hidden, so repeated calls do not restart captures. An unknown saved
     * combination is reset to (false, 0) in the activity, which dismiss() will then restore
     * instead of the original value.
     */
    public void show() {
        // show the container if it's not showing
        if(mFixCameraRotationLayout.getVisibility() != View.VISIBLE) {
            mFixCameraRotationLayout.setOrientation(mActivity.getUIRotation());
            mFixCameraRotationLayout.setVisibility(View.VISIBLE);
            
            // get the index of the current setting
            mCurrentStep = mSteps.indexOf(new Pair<Boolean, Integer>(mActivity.mReverseCameraRotation, mActivity.mRotationFix));
            
            // couldn't find it?
            if(mCurrentStep == -1) {
                Log.d("MultiShotCameraActivity", "couldn't find step, start at 0");
                mCurrentStep = 0;
                mActivity.mReverseCameraRotation = false;
                mActivity.mRotationFix = 0;
            }
            
            Log.d("MultiShotCameraActivity", "Camera Rotation Fix starting step: " + mCurrentStep);
            
            // remember the current setting
            mStartStep = mCurrentStep;
            
            // take the first of the two preview pictures
            takePictureForRotationFix(1);
        }
    }

    /**
     * Returns true only if the dialog was visible; previews are released so their bitmaps are not
     * held while hidden.
     */
    final boolean hide() {
        boolean hidden = false;
        
        // hide container if it's showing
        if(mFixCameraRotationLayout.getVisibility() == View.VISIBLE) {
            mFixCameraRotationLayout.setVisibility(View.GONE);
            hidden = true;
            mPreviewImage1.setImageDrawable(null);
            mPreviewImage2.setImageDrawable(null);
        }
        
        return hidden;
    }
    
    /**
     * Restores the setting at mStartStep before hiding, undoing any Prev/Next changes that were
     * not saved with Done.
     */
    final boolean dismiss() {
        boolean dismissed = false;
        
        if(mFixCameraRotationLayout.getVisibility() == View.VISIBLE) {
            // restore the setting we started with
            final Pair<Boolean, Integer> p = mSteps.get(mStartStep);
            mActivity.mReverseCameraRotation = p.first;
            mActivity.mRotationFix = p.second;
          
            // hide the container
            hide();
            dismissed = true;
        }
        
        return dismissed;
    }
    
    public void setOrientation(int orientation) {
        mFixCameraRotationLayout.setOrientation(orientation);
    }
}
