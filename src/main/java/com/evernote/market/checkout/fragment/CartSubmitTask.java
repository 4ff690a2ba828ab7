/*
 * Asks CartManager to fetch the cart for a shipping method. Unlike the add and update tasks,
 * success sends no handler message; a failure is posted back as CartSubmitErrorTask.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.ShippingMethod;
import com.evernote.market.cart.CartManager;

final class CartSubmitTask implements Runnable
{
    final OrderSummaryFragment fragment;
    final ShippingMethod request;

    CartSubmitTask(OrderSummaryFragment fragment, ShippingMethod request)
    {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public final void run()
    {
        try
        {
            CartManager.getInstance().fetchCartByRequest(request);
        }
        catch (Exception e)
        {
            // Any exception ends here, so callers of run never see it.
            fragment.handler.post(new CartSubmitErrorTask(this, e));
        }
    }
}
