/*
 * Calls CartManager.refreshItem for one cart item id, then sends messages 2 and 4 to
 * OrderSummaryFragment's handler. Any exception instead posts CartItemRemoveErrorTask carrying it.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.market.cart.CartManager;

final class CartItemRemoveTask implements Runnable
{
    final OrderSummaryFragment fragment;
    final int cartItemId;

    CartItemRemoveTask(OrderSummaryFragment orderSummaryFragment, int cartItemId)
    {
        this.fragment = orderSummaryFragment;
        this.cartItemId = cartItemId;
    }

    public final void run()
    {
        try
        {
            CartManager.getInstance().refreshItem(this.cartItemId);
            // Both messages are sent only after refreshItem returns, and always in the order 2
            // then 4.
            this.fragment.handler.sendEmptyMessage(2);
            this.fragment.handler.sendEmptyMessage(4);
        }
        catch (Exception e)
        {
            this.fragment.handler.post(new CartItemRemoveErrorTask(this, e));
        }
    }
}
