/*
 * Helpers for promo preferences. saveTimestamp stores the current wall-clock time in milliseconds
 * under the given key, and promoPrefKey builds keys with a fixed prefix.
 */
package com.evernote.help;

import android.content.Context;

import com.evernote.PrefUtils;

public final class PromoPrefs
{
  public static void saveTimestamp(Context paramContext, String paramString)
  {
    PrefUtils.applyEdits(PrefUtils.getPrefs(paramContext).edit().putLong(paramString, System.currentTimeMillis()));
  }

  public static String promoPrefKey(String paramString)
  {
    // For example, widget becomes fd_promo_widget.
    return "fd_promo_" + paramString;
  }
}
