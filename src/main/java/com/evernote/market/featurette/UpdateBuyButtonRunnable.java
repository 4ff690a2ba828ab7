/*
 * Applies a buy-button state reported for a SKU to the fragment's native buttons on the UI thread.
 * Premium SKUs only enable or disable the month and year buttons, and only for accounts that are
 * not above normal privilege. Any other SKU becomes the fragment's current SKU and sets the cart
 * button's text, enabled state and tag. CartButtonClickListener reads that tag (1 to add, 2 to
 * remove) when the button is tapped.
 */
package com.evernote.market.featurette;

import android.app.Activity;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.market.cart.CartManager;

final class UpdateBuyButtonRunnable implements Runnable {
    final Activity activity;
    final FeaturetteFragment.FeaturetteJavaScriptInterface jsInterface;
    final boolean buyButtonEnabled;
    final String sku;

    UpdateBuyButtonRunnable(FeaturetteFragment.FeaturetteJavaScriptInterface jsInterface, Activity activity, String sku, boolean buyButtonEnabled) {
        this.jsInterface = jsInterface;
        this.activity = activity;
        this.sku = sku;
        this.buyButtonEnabled = buyButtonEnabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // Nothing is changed once the activity is finishing.
            if (!this.activity.isFinishing()) {
                if (!"premium-1mon".equals(this.sku) && !"premium-1year".equals(this.sku)) {
                    FeaturetteFragment.LOG.info((Object) ("updateBuyButton: sku = " + this.sku + " buyButtonEnabled = " + this.buyButtonEnabled));
                    // The SKU is stored before it is checked, so an empty or null SKU also clears
                    // the fragment's current SKU.
                    this.jsInterface.fragment.featuretteSku = this.sku;
                    if (TextUtils.isEmpty(this.jsInterface.fragment.featuretteSku)) {
                        this.jsInterface.fragment.cartButton.setText(this.jsInterface.fragment.getString(R.string.add_to_cart));
                        // An empty SKU leaves the add label on a disabled button and sets no tag.
                        this.jsInterface.fragment.cartButton.setEnabled(false);
                        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "invalidsku", 0);
                        FeaturetteFragment.LOG.info((Object) "updateBuyButton: sku is invalid");
                    } else {
                        this.jsInterface.fragment.cartButton.setEnabled(this.buyButtonEnabled);
                        // A SKU already in the cart turns the button into remove (tag 2);
                        // otherwise it becomes add (tag 1). Example: a SKU in the cart with
                        // buyButtonEnabled true gives an enabled remove-from-cart button.
                        if (CartManager.getInstance().findItemByCode(this.jsInterface.fragment.featuretteSku) != null) {
                            this.jsInterface.fragment.cartButton.setText(this.jsInterface.fragment.getString(R.string.remove_from_cart));
                            this.jsInterface.fragment.cartButton.setTag(2);
                        } else {
                            this.jsInterface.fragment.cartButton.setText(this.jsInterface.fragment.getString(R.string.add_to_cart));
                            this.jsInterface.fragment.cartButton.setTag(1);
                        }
                    }
                } else if (this.jsInterface.fragment.account != null && !this.jsInterface.fragment.account.isAboveNormalPrivilege()) {
                    if (this.buyButtonEnabled) {
                        this.jsInterface.fragment.monthButton.setEnabled(true);
                        this.jsInterface.fragment.yearButton.setEnabled(true);
                    } else {
                        this.jsInterface.fragment.monthButton.setEnabled(false);
                        this.jsInterface.fragment.yearButton.setEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
            FeaturetteFragment.LOG.error("", e);
        }
    }
}
