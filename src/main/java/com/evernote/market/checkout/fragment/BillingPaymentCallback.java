/*
 * Receives the outcome of saving a payment method for BillingFragment and turns it into analytics
 * events plus a UI task posted on the fragment's handler. On success it logs completion and posts
 * BillingPaymentSuccessTask. On failure it maps the MarketErrorCode from the exception, or from
 * its cause, to a localized message and posts BillingPaymentErrorTask. The exception is
 * INVALID_CART_CONTENT while no order is pending, which reloads the addresses instead of showing
 * an error. No task is posted when isFragmentReady reports false.
 */
package com.evernote.market.checkout.fragment;

import android.content.Context;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.commerce.MarketErrorCode;
import com.evernote.commerce.MarketException;
import com.evernote.commerce.PaymentMethod;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.checkout.PaymentListener;

import java.util.List;

final class BillingPaymentCallback implements PaymentListener
{
	final BillingFragment fragment;

	BillingPaymentCallback(BillingFragment billingFragment)
	{
		this.fragment = billingFragment;
	}

	public final void onSuccess()
	{
		com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Checkout.BillingFragment", "billing_done_successful", 0);
		List<PaymentMethod> paymentMethods = CheckoutService.getInstance().getPaymentMethods();
		// A null list is treated like any count other than one, so no setup_complete event is
		// sent.
		if ((paymentMethods != null) && (paymentMethods.size() == 1))
			com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Checkout.BillingFragment", "setup_complete", 0);
		// UI work goes through the fragment's handler instead of running in this callback.
		if (this.fragment.isFragmentReady())
			this.fragment.handler.post(new BillingPaymentSuccessTask(this));
	}

	@SuppressWarnings("deprecation")
	public final void onError(Exception e)
	{
		com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "payment_save_failure", 0);
		BillingFragment.log.b("exception: ", e);
		Context context = Evernote.getAppContext();
		// This default is kept whenever neither the exception nor its cause is a MarketException.
		String message = context.getString(R.string.payment_unknown_error);
		Throwable cause;
		// Only one level of cause is unwrapped. A wrapper whose direct cause is a MarketException
		// is mapped, while a MarketException nested two levels deep is not found and the default
		// message stays.
		if (e.getCause() == null)
			cause = e;
		else
			cause = e.getCause();
		if ((cause instanceof MarketException))
		{
			MarketErrorCode errorCode = ((MarketException)cause).getErrorCode();
			switch (errorCode)
			{
				case PAYMENT_GATEWAY_ERROR:
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "payment_gateway_error", 0);
					message = context.getString(R.string.payment_gateway_error);
					break;
				case PAYMENT_ACQUIRER_ERROR:
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "payment_acquirer_error", 0);
					message = context.getString(R.string.payment_acquirer_error);
					break;
				case PAYMENT_ISSUING_BANK_ERROR:
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "payment_issuing_bank_error", 0);
					message = context.getString(R.string.payment_issuing_bank_error);
					break;
				case PAYMENT_USER_ERROR:
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "payment_user_error", 0);
					message = context.getString(R.string.payment_user_error);
					break;
				case PAYMENT_FRAUD_ERROR:
				// Fraud and unknown payment errors share one analytics event and the generic
				// payment message.
				case PAYMENT_UNKNOWN_ERROR:
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "payment_other_error", 0);
					message = context.getString(R.string.payment_unknown_error);
					break;
				case INVALID_CART_CONTENT:
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "invalid_cart_content", 0);
					BillingFragment.log.a((Object) "invalid cart content while setting payment method...");
					// With no order pending, reloading the addresses is the recovery, and
					// returning here means no error is shown.
					if (!this.fragment.orderPending)
					{
						this.fragment.loadAddresses();
						return;
					}
					// already retried once: report it as an unknown error
				case UNKNOWN:
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Checkout.BillingFragment", "market_unknown_error", 0);
					message = context.getString(R.string.market_unknown_error);
					break;
				// Codes without their own case get the market message but send no analytics event.
				default:
					message = context.getString(R.string.market_unknown_error);
					break;
			}
		}
		if (this.fragment.isFragmentReady())
			this.fragment.handler.post(new BillingPaymentErrorTask(this, message));
	}
}
