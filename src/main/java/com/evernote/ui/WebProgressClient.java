/*
 * Mirrors WebView load progress on activity.progressBar. It hides the bar and calls
 * WebActivity.resetProgress at 100, and otherwise shows it.
 */
package com.evernote.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {

  final WebActivity activity;

  WebProgressClient(WebActivity activity1) {
    activity = activity1;
  }

  public final void onProgressChanged(WebView webview, int i) {
    try {
      WebActivity.LOG.info((new StringBuilder("onProgressChanged()")).append(i).toString());
      super.onProgressChanged(webview, i);
      if (i >= 100) {
        activity.progressBar.setVisibility(View.GONE);
        WebActivity.resetProgress(activity);
      } else {
        int j = i;
        // A positive activity.progress is a fraction already shown. Page progress fills only the
        // rest: progress 0.3 and i = 50 give j = 30 + 70 * 50 / 100 = 65.
        if (activity.progress > 0.0F) {
          // scale the page progress into the range left after the initial progress
          j = (int) (activity.progress * 100F);
          j = (int) ((float) j + (100 - j) * i / 100);
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(j);
      }
    } catch (Exception e) {
      WebActivity.LOG.error("onProgressChanged", e);
    }
  }
}
