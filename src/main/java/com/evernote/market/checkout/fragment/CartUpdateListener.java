/*
 * Relays cart notifications to the order summary: a changed cart is wrapped in a
 * CartUpdateRunnable and posted to the fragment's handler, while a cart reset does nothing.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.Cart;
import com.evernote.market.cart.CartListener;

final class CartUpdateListener implements CartListener {
    @Override
    public final void onCartReset() {
    }

    CartUpdateListener(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCartChanged(final Cart result) {
        fragment.handler.post(new CartUpdateRunnable(this, result));
    }

    final OrderSummaryFragment fragment;
}
