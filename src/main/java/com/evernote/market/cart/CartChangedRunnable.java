/*
 * Posted by CartActionBarListener when the cart changes: it logs the event, then hands the
 * captured cart to the view's updateCount.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;

final class CartChangedRunnable
    implements Runnable
{
    final Cart cart;
    final CartActionBarListener listener;

    CartChangedRunnable(CartActionBarListener paramCartActionBarListener, Cart paramCart)
    {
        this.listener = paramCartActionBarListener;
        this.cart = paramCart;
    }

    public final void run()
    {
        CartActionBarView.LOG.a((Object) "update event from manager");
        this.listener.cartActionBarView.updateCount(this.cart);
    }
}
