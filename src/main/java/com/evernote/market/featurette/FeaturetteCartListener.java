package com.evernote.market.featurette;

import android.app.Activity;

import com.evernote.market.cart.CartCallback;
import com.evernote.commerce.Cart;

final class FeaturetteCartListener implements CartCallback {
    final FeaturetteFragment fragment;

    FeaturetteCartListener(FeaturetteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Cart cart) {
    }

    @Override
    public final void onError(Exception exception) {
        // Only re-enables the cart button after an error; exceptions are logged so the callback
        // never throws.
        try {
            final Activity activity = fragment.activity;

            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ActivityEnabler(this, activity));
            }
        } catch (Exception e) {
            FeaturetteFragment.LOG.b("", e);
        }
    }

}
