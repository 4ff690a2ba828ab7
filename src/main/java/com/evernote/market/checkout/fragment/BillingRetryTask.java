/*
 * First step of a billing retry. It refetches the cart, then posts to the fragment's handler
 * either BillingRetrySetTask to resend the payment or BillingRetryErrorTask to show an error.
 */
package com.evernote.market.checkout.fragment;

final class BillingRetryTask implements Runnable
{
    final BillingFragment fragment;

    BillingRetryTask(BillingFragment billingFragment)
    {
        this.fragment = billingFragment;
    }

    @SuppressWarnings("deprecation")
	public final void run()
    {
        BillingFragment.log.a((Object) "refreshing cart and retrying...");

        try
        {
            com.evernote.market.cart.CartManager.getInstance().fetchCart();
        }
        catch (Exception e)
        {
            BillingFragment.log.b("unable to refresh cart", e);
            this.fragment.handler.post(new BillingRetryErrorTask(this));
            return;
        }

        // Reached only when fetchCart returned without throwing.
        this.fragment.handler.post(new BillingRetrySetTask(this));
    }
}
