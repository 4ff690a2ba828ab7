/*
 * Routes links that the shop window WebView tries to open into app screens or an external viewer,
 * and drives the fragment's loading UI from page events. A featurette path opens
 * FeaturetteActivity, the all-products shopapp link opens ProductsActivity, and any other
 * non-empty URL goes to an ACTION_VIEW intent; each of these is reported to analytics. A finished
 * page hides the progress bar and calls onLoadSucceeded. A load error hides the bar and shows an
 * operation-failed dialog carrying the WebView's description.
 */
package com.evernote.market.shopwindow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evernote.market.featurette.FeaturetteActivity;
import com.evernote.market.product.ProductsActivity;

final class MarketWebViewClient extends WebViewClient {

  MarketWebViewClient(ShopWindowFragment fragment) {
    super();
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    ShopWindowFragment.log.a((Object) ("shouldOverrideUrlLoading url:" + url));
    // An empty URL, or an exception while launching, returns false, so the WebView loads the URL
    // itself.
    if (!TextUtils.isEmpty(url)) {
      try {
        if (this.fragment.isFragmentReady()) {
          // launch featurette activity
          int i = url.indexOf("/market/feature/");
          if (i != -1) {
            // Cuts everything up to and including "/market/feature/" (16 characters) plus any
            // query, so "/market/feature/notes?src=a" is tracked as "notes"; the intent still gets
            // the full URL.
            String featuretteUrl = url.substring(i + 16);
            int end = featuretteUrl.indexOf("?");
            if (end != -1) {
              featuretteUrl = featuretteUrl.substring(0, end);
            }
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "goMarket_tile_featurette_" + featuretteUrl, 0);
            Intent localIntent = new Intent(this.fragment.appContext, FeaturetteActivity.class);
            localIntent.putExtra("EXTRA_FEATURETTE_URL", url);
            fragment.startActivity2(localIntent);
            ShopWindowFragment.log.a((Object) ("shouldOverrideUrlLoading featurette activity launched:" + url));
            return true;
          }
          // launch all products activity
          if ("shopapp://all_products".equals(url)) {
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "goMarket_tile_all_products", 0);
            Intent localIntent = new Intent(this.fragment.appContext, ProductsActivity.class);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            fragment.startActivity2(localIntent);
            return true;
          }

          // else launch regular browser
          Intent localIntent = new Intent("android.intent.action.VIEW");
          localIntent.setData(Uri.parse(url));
          fragment.startActivity2(localIntent);
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "goMarket_external", 0);
          ShopWindowFragment.log.a((Object) ("shouldOverrideUrlLoading regular browser activity launched:" + url));
          return true;
        } else {
          ShopWindowFragment.log.a((Object) "shouldOverrideUrlLoading not launched,fragment not attached");
          // When the fragment is not ready, the URL is still reported as handled, so the WebView
          // does not navigate away either.
          return true;
        }
      } catch (Exception ex) {
        ShopWindowFragment.log.b("shouldOverrideUrlLoading", ex);
      }
    }
    return false;
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    ShopWindowFragment.log.a((Object) ("onPageStarted:" + url));
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    try {
      ShopWindowFragment.log.a((Object) ("onPageFinished:" + url));

      // Throwable is caught here, so a failure in onLoadSucceeded cannot escape into the WebView
      // callback.
      this.fragment.progressBar.setVisibility(View.GONE);

      this.fragment.onLoadSucceeded();
    } catch (Throwable t) {
      ShopWindowFragment.log.b("onPageFinished", t);
    }
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    try {
      ShopWindowFragment.log.b("onReceivedError: errorCode" + errorCode + "," + description + " url = " + failingUrl);
      this.fragment.progressBar.setVisibility(View.GONE);
      // The error code is appended with no separator, so code -2 gives the event
      // goMarket_webview_error-2.
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "ShopWindow", "goMarket_webview_error" + errorCode, 0);
      this.fragment.showErrorDialog(ShopWindowErrorCode.OPERATION_FAILED, description, true);
    } catch (Exception ex) {
      ShopWindowFragment.log.b("onReceivedError", ex);
    }
  }
}
