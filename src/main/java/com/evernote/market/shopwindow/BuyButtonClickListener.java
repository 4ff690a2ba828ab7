/*
 * Handles a carousel buy-button tap for one SKU. The two premium subscription SKUs go straight to
 * the fragment's digital purchase. Any other SKU is added to the cart with quantity 1, unless the
 * network is unreachable, in which case an error dialog is shown instead. Cart results come back
 * through BuyCartCallback, which reaches the fragment through this listener's adapter. Each branch
 * records its own analytics event first.
 */
package com.evernote.market.shopwindow;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.market.cart.CartManager;
import com.evernote.commerce.CartItem;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.PreferenceUtil;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class BuyButtonClickListener implements View.OnClickListener {
    final ShopWindowCarouselAdapter adapter;
    final String sku;

    BuyButtonClickListener(ShopWindowCarouselAdapter shopWindowCarouselAdapter, String str) {
        this.adapter = shopWindowCarouselAdapter;
        this.sku = str;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Subscription SKUs are checked before the network, so they never reach the offline
            // dialog below.
            if ("premium-1mon".equals(this.sku) || "premium-1year".equals(this.sku)) {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "goMarket_carousel_buyDigital_" + this.sku, 0);
                PreferenceUtil.setPreference(this.adapter.context, "market", "action.tracker.upgrade_to_premium");
                this.adapter.fragment.purchaseDigitalSku(this.sku);
            } else if (UiHelper.isNetworkUnreachable((Context) this.adapter.context)) {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "goMarket_carousel_nonetwork_" + "buyProduct_" + this.sku, 0);
                // The dialog is shown only while the fragment is ready, so a tap during teardown
                // only records the event.
                if (this.adapter.fragment.isFragmentReady()) {
                    this.adapter.fragment.showErrorDialog(ShopWindowErrorCode.NETWORK_UNREACHABLE, null, false);
                }
            } else {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "goMarket_carousel_" + "buyProduct_" + this.sku, 0);
                CartItem cartItem = new CartItem();
                cartItem.setSku(this.sku);
                cartItem.setQuantity(1);
                CartManager.getInstance().submitItemUpdate(cartItem, new BuyCartCallback(this));
            }
        } catch (Exception e) {
            // Any failure while starting the purchase shows a long toast and is
            // logged.
            Toast.makeText(this.adapter.context, R.string.operation_failed, Toast.LENGTH_LONG).show();
            ShopWindowCarouselAdapter.logger.b("buy:onClick():" + this.sku, e);
        }
    }
}
