/*
 * Implemented by the activity hosting CartFragment to receive cart-root clicks and the single-unit
 * cart notice.
 */
package com.evernote.market.cart;

public abstract interface CartFragmentHost
{
    public abstract void onCartRootClicked();

    public abstract void onSingleItemInCart();
}
