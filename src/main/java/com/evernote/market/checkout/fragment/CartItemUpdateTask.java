/*
 * Calls CartManager.removeItem for one cart item id, then sends messages 2 and 3 to
 * OrderSummaryFragment's handler. Any exception instead posts CartItemUpdateErrorTask carrying it.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.market.cart.CartManager;

final class CartItemUpdateTask implements Runnable
{
    final OrderSummaryFragment fragment;
    final int cartItemId;

    CartItemUpdateTask(OrderSummaryFragment orderSummaryFragment, int cartItemId)
    {
        this.fragment = orderSummaryFragment;
        this.cartItemId = cartItemId;
    }

    @SuppressWarnings("deprecation")
    public final void run()
    {
        try
        {
            CartManager.getInstance().removeItem(this.cartItemId);
            // Message 2 is sent by both cart tasks; the second message differs, 3 here and 4 in
            // CartItemRemoveTask.
            this.fragment.handler.sendEmptyMessage(2);
            this.fragment.handler.sendEmptyMessage(3);
        }
        catch (Exception e)
        {
            this.fragment.handler.post(new CartItemUpdateErrorTask(this, e));
        }
    }
}
