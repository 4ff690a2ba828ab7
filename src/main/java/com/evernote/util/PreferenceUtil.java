/*
 * Writes and reads single string values in the shared preferences that PrefUtils provides, so a
 * value stored by setPreference comes back from getPreference under the same key.
 */
package com.evernote.util;

import android.content.Context;

import com.evernote.PrefUtils;

/**
 * Remembers where the user last met an offer (for example "notifyPremiumEnded" under
 * "action.tracker.upgrade_to_premium"), so a later purchase can name it.
 */
public final class PreferenceUtil {

  /**
   * The value comes before the key here, the reverse of putString.
   */
  public static void setPreference(Context context, String value, String key) {
    PrefUtils.applyEdits(PrefUtils.getPrefs(context).edit().putString(key, value));
  }

  /** Null when nothing was stored under the key. */
  public static String getPreference(Context context, String key) {
    return PrefUtils.getPrefs(context).getString(key, null);
  }
}
