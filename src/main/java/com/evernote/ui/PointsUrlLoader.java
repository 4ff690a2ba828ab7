/*
 * Runs on activity.handler after PointsAuthTask. On auth failure it shows dialog 2. Otherwise it
 * loads the Points page through the setAuthToken endpoint of the bootstrap service URL.
 */
package com.evernote.ui;

import android.net.Uri;

final class PointsUrlLoader implements Runnable {

  final boolean authFail;
  final String authToken;
  final PointsAuthTask task;

  PointsUrlLoader(PointsAuthTask pointsauthtask1, boolean flag, String s) {
    task = pointsauthtask1;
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
        // Uri.encode leaves "Points.action" unchanged, so the redirect is
        // "/Points.action?layout=embedded", appended without further encoding.
        String s = (new StringBuilder("/")).append(Uri.encode("Points.action")).append("?layout=embedded").toString();
        String uriString = (new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(baseUrl))
            .append("/setAuthToken?auth=").append(Uri.encode(authToken)).toString())).append("&redirect=").append(s).toString());
        // the auth token is kept out of the log
        WebActivity.LOG.debug((new StringBuilder("Viewing Points=")).append(baseUrl)
            .append("/setAuthToken?auth=<hidden>&redirect=").append(s).toString());
        task.activity.webView.loadUrl(uriString);
      }
    }
  }
}
