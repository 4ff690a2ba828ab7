/*
 * Shows the fragment's video-camera error message whenever the camera reports an error, whatever
 * the error code and camera passed in.
 */
package com.evernote.ui;

import android.hardware.Camera;

import com.evernote.R;

final class VideoCameraErrorCallback implements Camera.ErrorCallback {
    final VideoCaptureFragment fragment;

    VideoCameraErrorCallback(VideoCaptureFragment paramVideoCaptureFragment) {
        this.fragment = paramVideoCaptureFragment;
    }

    public final void onError(int paramInt, Camera paramCamera) {
        this.fragment.showError(this.fragment.getString(R.string.video_camera_error));
    }
}
