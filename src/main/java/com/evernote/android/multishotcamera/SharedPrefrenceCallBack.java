package com.evernote.android.multishotcamera;

import android.hardware.Camera;
import android.util.Log;

/** Holds the camera now in use, so settings can be re-applied to it when the screen resumes. */
public class SharedPrefrenceCallBack {
  private static final SharedPrefrenceCallBack sInstance = new SharedPrefrenceCallBack();
  private Camera mCamera;
  private int mCameraId = -1;

  public static SharedPrefrenceCallBack getInstance() {
    return sInstance;
  }

  public synchronized void setCamera(Camera camera, int cameraId) {
    mCamera = camera;
    mCameraId = cameraId;
  }

  public synchronized Camera getCamera() {
    return mCamera;
  }

  public synchronized void onResumed() {
    Log.d("SharedPrefrenceCallBack", "resumed with camera id " + mCameraId + (mCamera == null ? " (not open)" : ""));
  }
}
