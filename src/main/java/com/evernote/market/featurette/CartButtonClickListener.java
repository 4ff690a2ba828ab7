/*
 * Handles taps on the fragment's cart button, whose Integer tag picks the action. Tag 1 adds the
 * current featurette SKU to the cart by starting the add-to-cart animation. Tag 2 removes it by
 * asking CartManager to set its quantity to 0. Before either action, an empty SKU or an
 * unreachable network stops the click with a toast or an error dialog. Every branch records an
 * analytics event, and any exception ends in a failure toast plus a log entry.
 */
package com.evernote.market.featurette;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.commerce.CartItem;
import com.evernote.market.cart.CartManager;
import com.evernote.ui.helper.UiHelper;

final class CartButtonClickListener implements View.OnClickListener {
    final FeaturetteFragment fragment;

    CartButtonClickListener(FeaturetteFragment fe) {
        this.fragment = fe;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            // This check comes first because every later branch uses the SKU. With a null SKU the
            // analytics label reads "buyPhysicalProductNative_null_nosku".
            if (TextUtils.isEmpty(this.fragment.featuretteSku)) {
                FeaturetteFragment.LOG.error("feature sku is empty or null");
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "buyPhysicalProductNative_" + this.fragment.featuretteSku + "_nosku", 0);
                Toast.makeText(this.fragment.appContext, R.string.operation_failed, Toast.LENGTH_LONG).show();
            } else if (UiHelper.isNetworkUnreachable(this.fragment.activity)) {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "buyPhysicalProductNative_" + this.fragment.featuretteSku + "_nonetwork", 0);
                FeaturetteErrorCode errorCode = FeaturetteErrorCode.NETWORK_UNREACHABLE;
                this.fragment.showErrorDialog(errorCode, null, false);
            } else {
                // UpdateBuyButtonRunnable sets tag 1 or 2 depending on whether CartManager already
                // holds the SKU. If no tag was set, intValue throws, and the outer catch shows the
                // failure toast.
                Integer tag = (Integer) this.fragment.cartButton.getTag();
                if (tag.intValue() == 1) {
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "addPhysicalProductNative_" + this.fragment.featuretteSku, 0);
                    FeaturetteFragment.LOG.info((Object) ("cart button:add to cart, sku=" + this.fragment.featuretteSku));
                    // The button is disabled so repeated taps can't start a second animation while
                    // this one is still running.
                    this.fragment.cartButton.setEnabled(false);
                    this.fragment.startAddToCartAnimation();
                } else if (tag.intValue() == 2) {
                    FeaturetteFragment.LOG.info((Object) ("cart button:remove from cart, sku=" + this.fragment.featuretteSku));
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "removePhysicalProductNative_" + this.fragment.featuretteSku, 0);
                    CartManager cm = CartManager.getInstance();
                    CartItem item = new CartItem();
                    item.setSku(this.fragment.featuretteSku);
                    // A quantity of 0 is how a removal is expressed to CartManager.updateItem.
                    item.setQuantity(0);
                    this.fragment.cartButton.setEnabled(false);
                    // On error the callback re-enables the button on the UI thread; on success it
                    // does nothing here.
                    cm.updateItem(item, new CartCallbackAdapter(this));
                } else {
                    Toast.makeText(this.fragment.appContext, R.string.operation_failed, Toast.LENGTH_LONG).show();
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "buyPhysicalProductNative_" + this.fragment.featuretteSku + "_invalidtag", 0);
                    FeaturetteFragment.LOG.error("invalid cart button tag id:" + tag);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this.fragment.appContext, R.string.operation_failed, Toast.LENGTH_LONG).show();
            FeaturetteFragment.LOG.error("cart_button", e);
        }
    }
}
