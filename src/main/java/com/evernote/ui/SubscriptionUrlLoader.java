/*
 * Runs on activity.handler after SubscriptionAuthTask. On auth failure it shows dialog 2.
 * Otherwise it loads the settings page through the setAuthToken endpoint of the bootstrap service
 * URL.
 */
package com.evernote.ui;

import android.net.Uri;

final class SubscriptionUrlLoader implements Runnable {

  final boolean authFail;
  final String authToken;
  final SubscriptionAuthTask task;

  SubscriptionUrlLoader(SubscriptionAuthTask subscriptionauthtask1, boolean flag, String s) {
    task = subscriptionauthtask1;
    authFail = flag;
    authToken = s;
  }

  public final void run() {
    // Nothing happens if the activity started finishing while the token was fetched.
    if (!task.activity.isFinishing()) {
      if (authFail) {
        WebActivity.LOG.error("WebActivity:authentcation error-2");
        task.activity.betterShowDialog(2);
      } else {
        String baseUrl = task.activity.mAccountInfo.getBootstrapServiceUrl();
        String s = (new StringBuilder(String.valueOf(baseUrl)))
            .append("/setAuthToken?auth=").append(Uri.encode(authToken)).toString();
        s = (new StringBuilder(String.valueOf(s))).append("&redirect=").append(Uri.encode("/Settings.action")).toString();
        // the auth token is kept out of the log
        WebActivity.LOG.debug((new StringBuilder("Manage subscriptions::newuriString=")).append(baseUrl)
            .append("/setAuthToken?auth=<hidden>&redirect=").append(Uri.encode("/Settings.action")).toString());
        task.activity.webView.loadUrl(s);
      }
    }
  }
}
