/*
 * Intercepts every link followed in an announcement page, so the WebView itself never navigates.
 * Authentication-scheme links go to launchAuthLink. Callout links are logged as a sidebar
 * analytics event and opened in the web view activity. All other links open there too, with UTM
 * parameters added from the base URL unless they are content URIs.
 */
package com.evernote.announcements;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

final class UrlOverrideClient extends WebViewClient {

  UrlOverrideClient(
          final AnnouncementDetailFragmentWeb fragment, final String baseUrl) {
    this.fragment = fragment;
    this.baseUrl = baseUrl;
  }

final AnnouncementDetailFragmentWeb fragment;
  final String baseUrl;

  @Override
  public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    Log.d("AnnouncementDetailFragmentWeb", "shouldOverrideUrlLoading url=" + url);

    if (url.startsWith("evernote-authentication-service:")) {
      AnnouncementDetailFragmentWeb.launchAuthLink(
            fragment.activity, url, baseUrl);
    } else if (url.startsWith("callout-link:")) {
      // Strips the prefix, so callout-link:X becomes X. replace removes every occurrence of the
      // prefix, not only the leading one.
      final String linkUrl = url.replace("callout-link:", "");
      final Tracker tracker = AnalyticsTracker.getTracker();
      // With no tracker available the event is skipped, but the link still opens.
      if (tracker != null) {
        tracker.send(MapBuilder.createEvent(
                "Interaction", "sidebar", linkUrl, Long.valueOf(0L))
                .build());
      }
      final Intent intent = new Intent(
              fragment.activity, AnnouncementsConfig.getWebViewActivityClass());
      intent.putExtra("ExtraBrowserUri", Uri.parse(AnnouncementDetailFragmentWeb.appendUtmParams(linkUrl, baseUrl)));

      fragment.activity.startActivity(intent);
    } else {
      final Intent intent = new Intent(
              fragment.activity, AnnouncementsConfig.getWebViewActivityClass());
      // content: URIs are passed through unchanged. Every other URL gets the UTM parameters
      // derived from baseUrl.
      intent.putExtra("ExtraBrowserUri",
              Uri.parse(url.startsWith("content:") ? url : AnnouncementDetailFragmentWeb.appendUtmParams(url, baseUrl)));

      fragment.activity.startActivity(intent);
    }

    // Returning true tells the WebView the URL was handled, so it never loads the link in place.
    return true;
  }

  @Override
  public final void onReceivedError(final WebView view, final int errorCode,
      final String description, final String url) {
    Log.i("TAG", "webview error code:" + errorCode + description);
    super.onReceivedError(view, errorCode, description, url);
  }
}
