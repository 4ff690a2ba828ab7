/*
 * Finishes a save made through BillingAddressSaver. It clears the holder fragment's isSaving flag,
 * and when the fragment is ready it passes the address's user id to
 * CheckoutManager.setSelectedUserId before calling notifyComplete.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.UserAddress;
import com.evernote.market.checkout.CheckoutManager;

final class ShippingCheckoutUpdateTask implements Runnable
{
    final BillingAddressSaver holder;
    final UserAddress address;

    ShippingCheckoutUpdateTask(BillingAddressSaver billingAddressSaver, UserAddress address)
    {
        this.holder = billingAddressSaver;
        this.address = address;
    }

    public final void run()
    {
        this.holder.fragment.isSaving = false;
        if (this.holder.fragment.isFragmentReady())
        {
            CheckoutManager checkoutManager = CheckoutManager.getInstance();
            // A null address skips setSelectedUserId but still completes the step.
            if ((this.address != null) && (checkoutManager != null))
                checkoutManager.setSelectedUserId(this.address.getUserId());
            if (checkoutManager != null)
                checkoutManager.notifyComplete();
        }
    }
}
