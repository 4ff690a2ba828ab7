/*
 * Runs on activity.handler after AuthTokenTask. On auth failure it shows dialog 2. Otherwise it
 * loads the premium checkout page through the setAuthToken endpoint of the bootstrap service URL,
 * adding a stored offer code if one exists.
 */
package com.evernote.ui;

import android.net.Uri;

import com.evernote.util.PreferenceUtil;

final class UpgradeUrlLoader implements Runnable {

  final boolean authFail;
  final String authToken;
  final AuthTokenTask task;

  UpgradeUrlLoader(AuthTokenTask authtokentask1, boolean flag, String s) {
    task = authtokentask1;
    authFail = flag;
    authToken = s;
  }

  public final void run() {
    // Nothing happens if the activity started finishing while the token was fetched.
    if (!task.activity.isFinishing()) {
      if (authFail) {
        WebActivity.LOG.error("WebActivity: authentication error");
        task.activity.betterShowDialog(2);
      } else {
        String baseUrl = task.activity.mAccountInfo.getBootstrapServiceUrl();
        // Uri.encode leaves both literals unchanged, so this is
        // "/Checkout.action?origin=evernote-android".
        String s = (new StringBuilder("/")).append(Uri.encode("Checkout.action")).append("?origin=").append(Uri.encode(
            "evernote-android")).toString();
        String s1 = PreferenceUtil.getPreference(task.activity, "action.tracker.upgrade_to_premium");
        // Without a stored "action.tracker.upgrade_to_premium" preference, no offer parameter is
        // added. A stored "x" gives "/Checkout.action?origin=evernote-android&offer=x".
        if (s1 != null) {
          s = (new StringBuilder(String.valueOf(s))).append("&offer=").append(Uri.encode(s1)).toString();
        }
        // The redirect is appended without further encoding, so its "&offer=" becomes a top-level
        // parameter of the setAuthToken URL.
        String uriString = (new StringBuilder(String.valueOf(baseUrl))).append("/setAuthToken?auth=")
            .append(Uri.encode(authToken)).append("&redirect=").append(s).toString();
        // the auth token is kept out of the log
        WebActivity.LOG.debug((new StringBuilder("Upgrade to premium::newuriString=")).append(baseUrl)
            .append("/setAuthToken?auth=<hidden>&redirect=").append(s).toString());
        task.activity.webView.loadUrl(uriString);
      }
    }
  }
}
