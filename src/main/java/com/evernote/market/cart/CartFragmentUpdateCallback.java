/*
 * Receives results of cart requests made for CartFragment. A success redraws the panel, while an
 * error shows the generic error and may schedule a delayed retry through the fragment's handler.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;

final class CartFragmentUpdateCallback
    implements CartCallback
{
    final CartFragment fragment;

    CartFragmentUpdateCallback(CartFragment paramCartFragment)
    {
        this.fragment = paramCartFragment;
    }

    public final void onError(Exception paramException)
    {
        CartFragment.LOG.b("error updating cart: ", paramException);
        if (this.fragment.isFragmentReady())
        {
            this.fragment.handler.post(new CartFragmentRefreshRunnable(this));
            // Retries happen only when no cart is held at all. scrollOffset counts attempts, and
            // CartRetryHandler raises it per try. At count 4 another message 1 fires after 15000
            // ms; at 5 no further retry is scheduled.
            if ((this.fragment.scrollOffset < 5) && (CartManager.getInstance().getCurrentCart(true) == null))
            {
                CartFragment.LOG.a((Object) "error, no cart, so trying to refresh in a bit...");
                this.fragment.handler.sendEmptyMessageDelayed(1, 15000L);
            }
        }
    }

    public final void onSuccess(Cart paramCart)
    {
        CartFragment.LOG.a((Object) ("cart updated callback: " + this));
        if (this.fragment.isFragmentReady())
            this.fragment.setPanel(paramCart);
    }
}
