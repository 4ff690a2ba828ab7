package com.evernote.android.multishotcamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/** Fits the camera settings to what the open camera supports, and picks its picture size. */
public class CameraSettings {
  public static final String FLASH_MODE_OFF = Camera.Parameters.FLASH_MODE_OFF;
  public static final String KEY_PICTURE_SIZE = "pref_camera_picturesize_key";

  private final Activity mActivity;
  private final Camera.Parameters mParameters;
  private ImageUtil.ImageSize mMinResolution = new ImageUtil.ImageSize(0, 0);

  public CameraSettings(Activity activity, Camera.Parameters parameters) {
    mActivity = activity;
    mParameters = parameters;
  }

  public void setMinResolution(ImageUtil.ImageSize minResolution) {
    if (minResolution != null) {
      mMinResolution = minResolution;
    }
  }

  /** The settings of the XML, each cut to the supported values; a setting left with one or none is dropped. */
  public PreferenceGroup getPreferenceGroup(int xmlId) {
    PreferenceGroup group = PreferenceGroup.inflate(mActivity, xmlId);
    filter(group, "pref_camera_flashmode_key", mParameters.getSupportedFlashModes());
    filter(group, "pref_camera_scenemode_key", mParameters.getSupportedSceneModes());
    List<String> sizes = new ArrayList<String>();
    for (Camera.Size size : mParameters.getSupportedPictureSizes()) {
      if (size.width >= mMinResolution.width && size.height >= mMinResolution.height) {
        sizes.add(size.width + "x" + size.height);
      }
    }
    filter(group, KEY_PICTURE_SIZE, sizes);
    return group;
  }

  private static void filter(PreferenceGroup group, String key, List<String> supported) {
    IconListPreference pref = group.findPreference(key);
    if (pref == null) {
      return;
    }
    if (supported != null) {
      pref.filterUnsupported(supported);
    }
    if (supported == null || pref.getEntryValues().length <= 1) {
      group.mList.remove(pref);
    }
  }

  /** Sets the largest supported size that fits in preferred (else the smallest) and stores it. */
  public static void initialCameraPictureSize(Context context, Camera.Parameters parameters,
      ImageUtil.ImageSize preferred) {
    Camera.Size best = null;
    Camera.Size smallest = null;
    for (Camera.Size size : parameters.getSupportedPictureSizes()) {
      int area = size.width * size.height;
      if (smallest == null || area < smallest.width * smallest.height) {
        smallest = size;
      }
      if (area <= preferred.width * preferred.height && (best == null || area > best.width * best.height)) {
        best = size;
      }
    }
    if (best == null) {
      best = smallest;
    }
    if (best != null) {
      parameters.setPictureSize(best.width, best.height);
      ComboPreferences prefs = ComboPreferences.get(context);
      if (prefs != null) {
        prefs.edit().putString(KEY_PICTURE_SIZE, best.width + "x" + best.height).apply();
      }
    }
  }

  /** Sets a "WIDTHxHEIGHT" size if the camera supports it. */
  public static boolean setCameraPictureSize(String candidate, List<Camera.Size> supported,
      Camera.Parameters parameters) {
    int x = candidate.indexOf('x');
    if (x == -1 || supported == null) {
      return false;
    }
    int width = Integer.parseInt(candidate.substring(0, x));
    int height = Integer.parseInt(candidate.substring(x + 1));
    for (Camera.Size size : supported) {
      if (size.width == width && size.height == height) {
        parameters.setPictureSize(width, height);
        return true;
      }
    }
    return false;
  }

  public static int readPreferredCameraId(ComboPreferences preferences) {
    return Integer.parseInt(preferences.getString("pref_camera_id_key", "0"));
  }
}
