/*
 * Second step of the billing retry: once BillingRetryTask has refetched the cart, it shows
 * progress and resends the fragment's stored pending payment and card payload, with results going
 * to the fragment's paymentCallback.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.market.checkout.CheckoutService;

final class BillingRetrySetTask implements Runnable
{
    final BillingRetryTask task;

    BillingRetrySetTask(BillingRetryTask billingRetryTask)
    {
        this.task = billingRetryTask;
    }

    public final void run()
    {
        BillingFragment.log.a((Object) "retrying to set the payment method...");
        this.task.fragment.showProgress();
        CheckoutService.getInstance().setPaymentMethod(this.task.fragment.pendingPayment, this.task.fragment.pendingCardPayload, this.task.fragment.paymentCallback);
    }
}
