/*
 * Receives CartManager notices: onCartChanged for a new cart version, onCartReset otherwise.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;

public abstract interface CartListener
{
    public abstract void onCartChanged(Cart paramCart);

    public abstract void onCartReset();
}
