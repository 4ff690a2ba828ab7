/*
 * Saves the referrer string from the store's broadcast and later splits it into named parameters.
 * onReceive and loadReferralParams share only the "install_referrer" preference, so loading
 * returns null until a non-empty referrer has arrived.
 */
package com.evernote.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.PrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the install referrer the store hands over (com.android.vending.INSTALL_REFERRER, extra
 * "referrer", e.g. "utm_source=x&utm_medium=y"), so registration can name where the user came from.
 */
public class ReferralTrackingReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String referrer = intent.getStringExtra("referrer");
    // A missing or empty extra is ignored, so a referrer saved earlier is never overwritten with
    // nothing.
    if (!TextUtils.isEmpty(referrer)) {
      PrefUtils.applyEdits(PrefUtils.getPrefs(context).edit().putString("install_referrer", referrer));
    }
  }

  /** The referrer's parameters by name, or null when no referrer was received. */
  public static Map<String, String> loadReferralParams(Context context) {
    String referrer = PrefUtils.getPrefs(context).getString("install_referrer", null);
    if (TextUtils.isEmpty(referrer)) {
      return null;
    }
    // The leading "?" makes the decoded string parse as a query, so "utm_source=x&utm_medium=y"
    // yields utm_source x and utm_medium y.
    Uri uri = Uri.parse("?" + Uri.decode(referrer));
    Map<String, String> params = new HashMap<String, String>();
    for (String name : uri.getQueryParameterNames()) {
      // When a name repeats, getQueryParameter gives its first value, so later duplicates are
      // dropped.
      params.put(name, uri.getQueryParameter(name));
    }
    return params;
  }
}
