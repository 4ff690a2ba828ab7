/*
 * Shows one web page, given as a Uri, in a WebView inside the host activity. newInstance stores
 * the Uri in the fragment arguments. onCreate reads it from those arguments on a fresh start, or
 * from saved state after recreation. onCreateView configures the WebView and then either posts an
 * auth token or plainly loads the URL. onStart and onStop bracket the visible period with acquire
 * and release on the shared AnnouncementQueue, and goBackOrFinish lets the host send back presses
 * through the page history.
 */
package com.evernote.announcements;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class AnnouncementsWebFragment extends Fragment {

  private static final String STATE_BROWSER_URI = "StateBrowserUri";
  private static final String STATE_TITLE = "StateTitle";
  private static final String EXTRA_BROWSER_URI = "ExtraBrowserUri";
  private static final String TAG = "AnnouncementsWebFragment";

  private WebView webView;
  private Uri uri;
  private ViewGroup container;

  private boolean paused;
  /**
   * Holds the last non-null getActivity() result, so a detached moment never overwrites it with
   * null.
   */
  Activity activity;

  /**
   * Passing the Uri through arguments lets the framework restore it when it recreates the fragment
   * with the no-argument constructor.
   */
  public static AnnouncementsWebFragment newInstance(final Uri uri) {
    final AnnouncementsWebFragment webFragment = new AnnouncementsWebFragment();

    final Bundle bundle = new Bundle();
    bundle.putParcelable(EXTRA_BROWSER_URI, uri);

    webFragment.setArguments(bundle);

    return webFragment;
  }

  @Override
  public final void onCreate(final Bundle state) {
    super.onCreate(state);

    // Must run before setTitle, because activity stays null until refreshActivity first assigns
    // it.
    refreshActivity();

    activity.setTitle("");
    // A null state means a first creation, so the arguments are the source; after recreation, the
    // saved Uri is used instead.
    if (state == null) {
      if (getArguments() != null) {
        uri = (Uri) getArguments().getParcelable(EXTRA_BROWSER_URI);
      }
      if (uri == null) {
        Log.e(TAG, "No uri to display!");
        // finish does not stop this method; onCreateView later sees the null uri and returns no
        // view.
        activity.finish();
      }
    } else {
      uri = (Uri) state.getParcelable(STATE_BROWSER_URI);
      activity.setTitle(state.getString(STATE_TITLE));
    }
  }

  private void refreshActivity() {
    final FragmentActivity act = getActivity();
    if (act != null) {
      activity = act;
    }
  }

  @Override
  public final void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelable(STATE_BROWSER_URI, uri);
  }

  /**
   * Set by every teardown callback and cleared in onCreateView; the shown code never reads it.
   */
  private void markPaused() {
    paused = true;
  }

  @Override
  public final void onStop() {
    // End the Analytics session
    AnalyticsTracker.endSession();

    super.onStop();
    // Pairs with acquire in onStart.
    AnnouncementQueue.getInstance().release();
    // True only when the fragment itself is being removed, not when the activity is merely
    // stopped.
    if (isRemoving()) {
      markPaused();
    }
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    markPaused();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    markPaused();
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
      final Bundle savedInstanceState) {
    super.onCreateView(inflater, parent, savedInstanceState);

    View view = null;

    if (uri == null) {
      Log.e(TAG, "onCreateView - uri is null");
    } else {
      paused = false;
      refreshActivity();
      container = (ViewGroup) inflater.inflate(Layouts.announcementsWeb, parent, false);
      webView = (WebView) container.findViewById(ViewIds.webView);
      webView.setWebViewClient(new AnnouncementWebViewClient(this));

      webView.setWebChromeClient(new AnnouncementWebChromeClient(this));
      final WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setSupportZoom(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

      // The sync manager must exist before CookieManager is used on platforms that need it.
      CookieSyncManager.createInstance(activity);
      CookieManager.getInstance().setAcceptCookie(true);

      final String urlStr = uri.toString();
      // The token is posted only over https to the service host that launchAuthLink builds on.
      final String appUrl = AnnouncementsConfig.getAuthTokenProvider().getSecret();
      final String appHost = appUrl == null ? null
          : Uri.parse(appUrl.startsWith("https://") ? appUrl : "https://" + appUrl).getEncodedAuthority();
      // All three checks must pass; the authority comparison ignores case but includes any port.
      if (urlStr.contains("SetAuthToken.action") && "https".equals(uri.getScheme())
          && appHost != null && appHost.equalsIgnoreCase(uri.getEncodedAuthority())) {
        Log.i(TAG, "Loading auth url=" + urlStr);
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("auth", AnnouncementsConfig
            .getAuthTokenProvider().getToken()));

        // Produces a single form field, auth=<token>.
        final String postParams = URLEncodedUtils.format(nameValuePairs, "utf-8");
        webView.postUrl(urlStr, EncodingUtils.getBytes(postParams, "base64"));
      } else {
        Log.i(TAG, "Loading url=" + urlStr);
        // Every other URL is a plain GET with no token attached.
        webView.loadUrl(urlStr);
      }

      view = container;
    }

    return view;
  }

  @Override
  public final void onStart() {
    super.onStart();
    AnnouncementQueue.getInstance().acquire();
  }

  /**
   * Always returns true, so the caller treats the back press as handled whether the page went back
   * or the activity finished.
   */
  public final boolean goBackOrFinish() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      activity.finish();
    }
    return true;
  }
}
