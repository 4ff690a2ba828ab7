/*
 * Forwards CartManager events to a CartActionBarView by posting runnables on the view's handler.
 * Events that arrive after the view is marked detached are dropped.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;

final class CartActionBarListener implements CartListener
{
    final CartActionBarView cartActionBarView;

    CartActionBarListener(CartActionBarView paramCartActionBarView)
    {
        this.cartActionBarView = paramCartActionBarView;
    }

    public final void onCartChanged(Cart paramCart)
    {
        // A change posts CartChangedRunnable carrying the new cart, so the view updates its count
        // on the handler's thread.
        if (!this.cartActionBarView.detached)
            this.cartActionBarView.handler.post(new CartChangedRunnable(this, paramCart));
    }

    public final void onCartReset()
    {
        // A reset carries no cart and posts CartRefreshRunnable instead.
        if (!this.cartActionBarView.detached)
            this.cartActionBarView.handler.post(new CartRefreshRunnable(this));
    }
}
