/*
 * Carries the cart from a successful fetch to the view's handler, where updateCount refreshes the
 * action bar with it.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;

final class UpdateCartRunnable implements Runnable {
    final ActionBarCallback callback;
    final Cart cart;

    UpdateCartRunnable(ActionBarCallback callback, Cart cart) {
        this.callback = callback;
        this.cart = cart;
    }

    public final void run() {
        callback.actionBarView.updateCount(cart);
    }
}
