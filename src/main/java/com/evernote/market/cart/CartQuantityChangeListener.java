/*
 * Reacts to quantity edits in the cart list. Edits are allowed only while the fragment is ready.
 * Each change sets the adapter editable, disables the visible checkout buttons, records an
 * analytics event whose value is the new quantity, and queues the update on CartManager.
 */
package com.evernote.market.cart;

import com.evernote.market.checkout.adapter.ItemChangeListener;
import com.evernote.commerce.CartItem;

final class CartQuantityChangeListener
    implements ItemChangeListener
{
    final CartFragment fragment;

    CartQuantityChangeListener(CartFragment paramCartFragment)
    {
        this.fragment = paramCartFragment;
    }

    public final boolean isEditable()
    {
        return this.fragment.isFragmentReady();
    }

    public final void updateCartItem(CartItem paramCartItem)
    {
        this.fragment.cartAdapter.setEditable(true);
        this.fragment.disableVisibleCheckoutButtons();
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "CartFragment", "cart_change_quantity_" + paramCartItem.getSku(), paramCartItem.getQuantity());
        // updateItem only queues the change and returns; the result reaches the fragment through
        // its cartCallback.
        CartManager.getInstance().updateItem(paramCartItem, this.fragment.cartCallback);
    }
}
