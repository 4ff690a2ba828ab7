/*
 * Clears the holder fragment's isSaving flag, then, if the fragment is ready and a CheckoutManager
 * exists, calls refreshStep for that fragment instead of completing the step.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.market.checkout.CheckoutManager;

final class ShippingRefreshTask implements Runnable
{
    final BillingAddressSaver holder;

    ShippingRefreshTask(BillingAddressSaver billingAddressSaver)
    {
        this.holder = billingAddressSaver;
    }

    public final void run()
    {
        this.holder.fragment.isSaving = false;
        if (this.holder.fragment.isFragmentReady())
        {
            CheckoutManager checkoutManager = CheckoutManager.getInstance();
            if (checkoutManager != null)
                checkoutManager.refreshStep(this.holder.fragment);
        }
    }
}
