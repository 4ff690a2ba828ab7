/*
 * Completes a cash-on-delivery save on the fragment's handler: it hides progress, then, if the
 * fragment is ready and a CheckoutManager instance exists, hides the keyboard and calls
 * notifyComplete.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.market.checkout.CheckoutManager;

final class CashOnDeliverySuccessTask implements Runnable
{
    final CashOnDeliveryTask task;

    CashOnDeliverySuccessTask(CashOnDeliveryTask cashOnDeliveryTask)
    {
        this.task = cashOnDeliveryTask;
    }

    public final void run()
    {
        this.task.fragment.hideProgress();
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
