/*
 * Asks CartManager to fetch the cart by item id and then sends message 2 to the fragment's
 * handler. Any exception is posted back as CartUpdateErrorTask instead.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.market.cart.CartManager;

final class CartUpdateTask implements Runnable
{
    final OrderSummaryFragment fragment;
    final int itemId;

    CartUpdateTask(OrderSummaryFragment fragment, int itemId)
    {
        this.fragment = fragment;
        this.itemId = itemId;
    }

    @Override
    public final void run()
    {
        try
        {
            CartManager.getInstance().fetchCartById(itemId);

            // message 2 disables purchasing
            fragment.handler.sendEmptyMessage(2);
        }
        catch (final Exception rfe)
        {
            // Message 2 is sent only after a successful fetch; on failure only the error runnable
            // is posted.
            fragment.handler.post(new CartUpdateErrorTask(this, rfe));
        }
    }
}
