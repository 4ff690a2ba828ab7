/*
 * Opens a product's featurette screen when the product is tapped. It takes a featurette name from
 * the URL for the analytics event, falling back to the given key, and then starts
 * FeaturetteActivity with the full URL as an extra. Any failure shows an operation-failed toast
 * and is logged.
 */
package com.evernote.market.product;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.market.featurette.FeaturetteActivity;

final class ProductClickListener implements View.OnClickListener {
    final ProductsAdapter menuOwner;
    final String url;
    final String fallbackKey;

    ProductClickListener(ProductsAdapter menuOwner, String url, String fallbackKey) {
        this.menuOwner = menuOwner;
        this.url = url;
        this.fallbackKey = fallbackKey;
    }

    @Override
    public void onClick(View view) {
        try {
            ProductsFragment.LOG.a((Object) ("product_click:" + url));
            // The fallback key is used when the URL has no /market/feature/ segment.
            String featurette = fallbackKey;
            final String pre = "/market/feature/";
            int pos = url.indexOf(pre);
            if (pos != -1) {
                // This takes the text after the marker and drops any query string. For example,
                // ".../market/feature/notebooks?src=x" gives "notebooks".
                featurette = url.substring(pos + pre.length());
                pos = featurette.indexOf("?");
                if (pos != -1) {
                    featurette = featurette.substring(0, pos);
                }
            }
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ProductsFragment",
                    "goMarket_allproduct_featurette_" + featurette, 0);

            // A null url has already thrown at indexOf above, inside the try, so it ends in the
            // toast.
            final Intent intent = new Intent(menuOwner.fragment.context, FeaturetteActivity.class);
            intent.putExtra("EXTRA_FEATURETTE_URL", url);
            menuOwner.fragment.activity.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(menuOwner.fragment.context, R.string.operation_failed, Toast.LENGTH_LONG).show();
            ProductsFragment.LOG.b("product_click:" + url, ex);
        }
    }
}
