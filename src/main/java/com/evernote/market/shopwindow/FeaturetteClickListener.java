/*
 * Opens FeaturetteActivity for a carousel featurette, passing the full featurette URL as
 * EXTRA_FEATURETTE_URL. Before that, it reports the click to analytics under a name taken from the
 * URL. Any failure shows an operation-failed toast instead.
 */
package com.evernote.market.shopwindow;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.market.featurette.FeaturetteActivity;

/**
 * Handles clicks on a carousel featurette.
 */
final class FeaturetteClickListener implements View.OnClickListener {

  final ShopWindowCarouselAdapter loader;
  final String featuretteUrl;
  final String fallbackName;

  FeaturetteClickListener(ShopWindowCarouselAdapter loader, String featuretteUrl, String fallbackName) {
    this.loader = loader;
    this.featuretteUrl = featuretteUrl;
    this.fallbackName = fallbackName;
  }

  @Override
  public final void onClick(View v) {
    try {
      // launch featurette activity
      int i = this.featuretteUrl.indexOf("/market/feature/");
      String name = this.fallbackName;
      if (i != -1) {
        // Skips the 16 characters of "/market/feature/" and drops any query, so
        // "/market/feature/notes?x=1" yields "notes"; without that marker, fallbackName is used.
        String url = this.featuretteUrl.substring(i + 16);
        int queryIndex = url.indexOf("?");
        name = queryIndex != -1 ? url.substring(0, queryIndex) : url;
      }
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "goMarket_carousel_featurette_" + name, 0);

      Intent localIntent = new Intent(loader.context, FeaturetteActivity.class);
      localIntent.putExtra("EXTRA_FEATURETTE_URL", featuretteUrl);
      loader.fragment.activity.startActivity(localIntent);
    } catch (Exception ex) {
      Toast.makeText(loader.context, R.string.operation_failed, Toast.LENGTH_LONG).show();
      ShopWindowCarouselAdapter.logger.b("featurette:onClick():" + this.featuretteUrl, ex);
    }
  }
}
