/*
 * Refreshes the order summary from a changed cart once the fragment's handler runs it: shipping
 * and billing cards, cost, extra info, then the cart list.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.Cart;

final class CartUpdateRunnable implements Runnable {
    CartUpdateRunnable(CartUpdateListener listener, Cart result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        // A null or empty item list skips the whole refresh, so the screen keeps showing the
        // previous cart.
        if (listener.fragment.isFragmentReady() && result.getItems() != null && result.getItems().size() != 0) {
            listener.fragment.shippingInfoCard.refresh();
            listener.fragment.billingInfoCard.refresh();
            listener.fragment.refreshCost();
            listener.fragment.updateExtraInfo();
            listener.fragment.cartAdapter.setCart(result);
            // setCart alone does not redraw the list; notifyDataSetChanged makes the adapter's
            // views reload from the new cart.
            listener.fragment.cartAdapter.notifyDataSetChanged();
            listener.fragment.cartView.refreshViews();
        }
    }

    final CartUpdateListener listener;
    final Cart result;
}
