/*
 * Finishes a quantity update started by QuantityChangeListener. Both outcomes first send empty
 * message 2 to the fragment's handler; success then posts a QuantityUpdateSuccessRunnable with the
 * returned cart, while an error is only logged with its exception.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.Cart;
import com.evernote.market.cart.CartCallback;

final class QuantityUpdateCallback implements CartCallback {
    QuantityUpdateCallback(QuantityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(final Cart result) {
        listener.fragment.handler.sendEmptyMessage(2);
        listener.fragment.handler.post(new QuantityUpdateSuccessRunnable(QuantityUpdateCallback.this, result));
    }

    @Override
    public final void onError(Exception e) {
        listener.fragment.handler.sendEmptyMessage(2);
        OrderSummaryFragment.log.b("unable to update quantity: ", e);
    }

    final QuantityChangeListener listener;
}
