package com.evernote.android.multishotcamera;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.WeakHashMap;

/**
 * The camera's settings: one preferences file per camera id and preference group (such as
 * "PageCamera"), so each camera and mode keeps its own flash, size and rotation fix.
 */
public class ComboPreferences {
  private static final WeakHashMap<Context, ComboPreferences> sMap = new WeakHashMap<Context, ComboPreferences>();
  private SharedPreferences mPrefs;

  public ComboPreferences(Context context) {
    mPrefs = context.getSharedPreferences(context.getPackageName() + "_camera", Context.MODE_PRIVATE);
    synchronized (sMap) {
      sMap.put(context, this);
    }
  }

  /** The preferences the activity made for this context. */
  public static ComboPreferences get(Context context) {
    synchronized (sMap) {
      return sMap.get(context);
    }
  }

  public void setLocalId(Context context, int cameraId, String group) {
    mPrefs = context.getSharedPreferences(context.getPackageName() + "_camera_" + cameraId
        + (group == null ? "" : "_" + group), Context.MODE_PRIVATE);
  }

  public String getString(String key, String defValue) { return mPrefs.getString(key, defValue); }
  public int getInt(String key, int defValue) { return mPrefs.getInt(key, defValue); }
  public boolean getBoolean(String key, boolean defValue) { return mPrefs.getBoolean(key, defValue); }
  public SharedPreferences.Editor edit() { return mPrefs.edit(); }
}
