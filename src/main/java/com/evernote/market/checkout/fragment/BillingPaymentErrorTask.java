/*
 * Runs on the fragment's handler to end a failed payment save: it hides the progress indicator,
 * then shows the message chosen by BillingPaymentCallback.
 */
package com.evernote.market.checkout.fragment;

final class BillingPaymentErrorTask implements Runnable
{
    final BillingPaymentCallback callback;
    final String message;

    BillingPaymentErrorTask(BillingPaymentCallback callback, String message)
    {
        this.callback = callback;
        this.message = message;
    }

    public final void run()
    {
        this.callback.fragment.hideProgress();
        this.callback.fragment.showError(this.message);
    }
}
