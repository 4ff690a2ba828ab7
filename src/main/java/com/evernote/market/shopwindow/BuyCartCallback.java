/*
 * Relays a cart update result back to the fragment: success and error each post a Runnable to the
 * fragment's handler. One Runnable shows the item-added toast and the other is a
 * ConnectionErrorNotifier.
 */
package com.evernote.market.shopwindow;

import com.evernote.market.cart.CartCallback;
import com.evernote.commerce.Cart;

final class BuyCartCallback implements CartCallback {
    final BuyButtonClickListener listener;

    BuyCartCallback(BuyButtonClickListener buyButtonClickListener) {
        this.listener = buyButtonClickListener;
    }

    @Override
    public final void onSuccess(Cart cart) {
        this.listener.adapter.fragment.handler.post(new CartAddedRunnable(this));
    }

    @Override
    public final void onError(Exception exception) {
        this.listener.adapter.fragment.handler.post(new ConnectionErrorNotifier(this));
    }
}
