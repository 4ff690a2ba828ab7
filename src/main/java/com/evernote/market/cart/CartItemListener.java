/*
 * Callback interface for cart clearing and item quantity changes; CartManager keeps registrations
 * in countListeners.
 */
package com.evernote.market.cart;

public abstract interface CartItemListener
{
    public abstract void onCartCleared();

    public abstract void onItemQuantityChanged(int paramInt1, int paramInt2);
}
