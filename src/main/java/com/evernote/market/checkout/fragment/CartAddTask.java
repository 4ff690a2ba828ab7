/*
 * Sets the cart's payment method to the given position and service type through CartManager, then
 * sends message 2 to the fragment's handler, which SummaryMessageHandler acts on. Any exception is
 * caught and passed to the handler instead.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.ServiceType;
import com.evernote.market.cart.CartManager;

final class CartAddTask implements Runnable
{
    final OrderSummaryFragment fragment;
    final int position;
    final ServiceType request;

    CartAddTask(OrderSummaryFragment fragment, int position, ServiceType request)
    {
        this.fragment = fragment;
        this.position = position;
        this.request = request;
    }

    @Override
    public final void run()
    {
        try
        {
            CartManager.getInstance().setPaymentMethod(position, request);

            // message 2 disables purchasing
            fragment.handler.sendEmptyMessage(2);
        }
        catch (final Exception rfe)
        {
            // The failure reaches the fragment only as a runnable posted to its handler, never as
            // an exception thrown from run.
            fragment.handler.post(new ErrorNotifyRunnable(this, rfe));
        }
    }
}
