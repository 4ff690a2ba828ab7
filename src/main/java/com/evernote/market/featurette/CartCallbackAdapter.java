/*
 * Callback for the cart removal requested by CartButtonClickListener. On error it re-enables the
 * cart button on the UI thread through EnableCartButtonRunnable; on success it does nothing.
 */
package com.evernote.market.featurette;

import android.app.Activity;

import com.evernote.commerce.Cart;
import com.evernote.market.cart.CartCallback;

final class CartCallbackAdapter implements CartCallback {
    final CartButtonClickListener owner;

    CartCallbackAdapter(CartButtonClickListener owner) {
        this.owner = owner;
    }

    @Override // com.evernote.market.cart.CartCallback
    public final void onError(Exception ex) {
        try {
            Activity activity = this.owner.fragment.activity;
            // This step is skipped when the activity is null or finishing, because there is no
            // live button left to update.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new EnableCartButtonRunnable(this, activity));
            }
        } catch (Exception e) {
            FeaturetteFragment.LOG.error("", e);
        }
    }

    @Override // com.evernote.market.cart.CartCallback
    public final void onSuccess(Cart cart) {
    }
}
