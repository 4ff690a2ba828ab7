/*
 * Applies a cart returned from a quantity update, but only while the listener still reports the
 * fragment editable. The adapter takes the new cart and the list redraws; then a null or empty
 * item list shows the no-items dialog, otherwise the cost is refreshed.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.Cart;

final class QuantityUpdateSuccessRunnable implements Runnable {
    QuantityUpdateSuccessRunnable(QuantityUpdateCallback callback, Cart result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        if (callback.listener.isEditable()) {
            callback.listener.fragment.cartAdapter.setCart(result);
            callback.listener.fragment.cartView.refreshViews();
            if (result.getItems() == null || result.getItems().size() == 0) {
                OrderSummaryFragment.showNoItemsDialog(callback.listener.fragment);
            }
            else {
                callback.listener.fragment.refreshCost();
            }
        }
    }

    final QuantityUpdateCallback callback;
    final Cart result;
}
