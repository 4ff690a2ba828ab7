package com.evernote.android.multishotcamera;

import android.content.ContentResolver;

/** Whether pictures get the GPS location: the "pref_camera_recordlocation_key" setting is "on". */
public class RecordLocationPreference {
  public static final String KEY = "pref_camera_recordlocation_key";

  public static boolean get(ComboPreferences prefs, ContentResolver resolver) {
    return "on".equals(prefs.getString(KEY, "off"));
  }
}
