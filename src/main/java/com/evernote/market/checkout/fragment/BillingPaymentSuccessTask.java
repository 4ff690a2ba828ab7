/*
 * Finishes a successful payment save on the handler. Progress is always hidden. The keyboard is
 * hidden and CheckoutManager.notifyComplete is called only when the fragment is ready and a
 * manager instance exists.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.market.checkout.CheckoutManager;

final class BillingPaymentSuccessTask implements Runnable
{
    final BillingPaymentCallback callback;

    BillingPaymentSuccessTask(BillingPaymentCallback billingPaymentCallback)
    {
        this.callback = billingPaymentCallback;
    }

    public final void run()
    {
        this.callback.fragment.hideProgress();
        if (this.callback.fragment.isFragmentReady())
        {
            CheckoutManager checkoutManager = CheckoutManager.getInstance();
            if (checkoutManager != null)
            {
                this.callback.fragment.hideKeyboard();
                checkoutManager.notifyComplete();
            }
        }
    }
}
