/*
 * Shows the generic market error message on the retry task's fragment after BillingRetryTask has
 * failed to refresh the cart.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.Evernote;
import com.evernote.R;

final class BillingRetryErrorTask implements Runnable
{
    final BillingRetryTask task;

    BillingRetryErrorTask(BillingRetryTask billingRetryTask)
    {
        this.task = billingRetryTask;
    }

    public final void run()
    {
        String message = Evernote.getAppContext().getString(R.string.market_unknown_error);
        this.task.fragment.showError(message);
    }
}
