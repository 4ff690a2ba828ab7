/*
 * Runs on the fragment's handler after a shipping address save. It clears isSaving and stores the
 * saved address's user id as savedShippingId. When the fragment is ready and a CheckoutManager
 * exists, it hides the keyboard and calls notifyComplete.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.UserAddress;
import com.evernote.market.checkout.CheckoutManager;

final class ShippingAddressSaveSuccessTask implements Runnable
{
    final ShippingAddressSaveTask task;
    final UserAddress savedAddress;

    ShippingAddressSaveSuccessTask(ShippingAddressSaveTask shippingAddressSaveTask, UserAddress savedAddress)
    {
        this.task = shippingAddressSaveTask;
        this.savedAddress = savedAddress;
    }

    public final void run()
    {
        // isSaving is cleared first, so it resets even when the fragment is no longer ready.
        this.task.fragment.isSaving = false;
        if (this.savedAddress != null)
            this.task.fragment.savedShippingId = this.savedAddress.getUserId();
        if (this.task.fragment.isFragmentReady())
        {
            CheckoutManager checkoutManager = CheckoutManager.getInstance();
            if (checkoutManager != null)
            {
                this.task.fragment.hideKeyboard();
                checkoutManager.notifyComplete();
            }
        }
    }
}
