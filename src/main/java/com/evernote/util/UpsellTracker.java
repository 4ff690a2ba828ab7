/*
 * Hands the upsell origin and key straight to PreferenceUtil.setPreference in one static call and
 * keeps no state of its own.
 */
package com.evernote.util;

import android.content.Context;

/**
 * Records the screen an upsell was shown on, for the purchase that may follow.
 */
public final class UpsellTracker {

  public static void track(Context context, String origin, String key) {
    PreferenceUtil.setPreference(context, origin, key);
  }
}
