/*
 * Reacts to a quantity change in the cart list: it records an analytics event named after the
 * item's SKU with the quantity as value, clears the fragment's cached cost, sends empty message 1
 * to its handler, and submits the update through CartManager with a QuantityUpdateCallback.
 * Editing is allowed only while the fragment reports ready.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.CartItem;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.adapter.ItemChangeListener;

final class QuantityChangeListener implements ItemChangeListener {
    QuantityChangeListener(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void updateCartItem(CartItem item) {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Checkout.OrderSummaryFragment", "change_item_quantity_" + item.getSku(),
                item.getQuantity());

        // The cost is dropped before the update goes out; QuantityUpdateSuccessRunnable calls
        // refreshCost again once a non-empty cart comes back.
        fragment.cost = null;
        fragment.handler.sendEmptyMessage(1);
        CartManager.getInstance().submitItemUpdateWithFlag(item, true, new QuantityUpdateCallback(this));
    }

    @Override
    public final boolean isEditable() {
        return fragment.isFragmentReady();
    }

    final OrderSummaryFragment fragment;
}
