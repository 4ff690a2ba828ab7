/*
 * Sets cash on delivery as the cart's payment method through CartManager, then posts the success
 * task or the error task to BillingFragment's handler.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.ServiceType;

final class CashOnDeliveryTask implements Runnable
{
    final BillingFragment fragment;

    CashOnDeliveryTask(BillingFragment billingFragment)
    {
        this.fragment = billingFragment;
    }

    @SuppressWarnings("deprecation")
	public final void run()
    {
        try
        {
            com.evernote.market.cart.CartManager.getInstance().setPaymentMethod(-1, ServiceType.CASH_ON_DELIVERY);
            this.fragment.handler.post(new CashOnDeliverySuccessTask(this));
        }
        catch (Exception e)
        {
            // Any failure is recorded in analytics and the log before the error task is posted;
            // the exception itself is not passed to that task.
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "cod_save_failure", 0);
            BillingFragment.log.b("error setting CoD", e);
            this.fragment.handler.post(new CashOnDeliveryErrorTask(this));
        }
    }
}
