/*
 * Handler-posted follow-up to a failed CartSubmitTask that passes the caught exception to
 * OrderSummaryFragment.reportError for that task's fragment.
 */
package com.evernote.market.checkout.fragment;

final class CartSubmitErrorTask implements Runnable
{
    final CartSubmitTask task;
    final Exception error;

    CartSubmitErrorTask(CartSubmitTask task, Exception error)
    {
        this.task = task;
        this.error = error;
    }

    @Override
    public final void run()
    {
        OrderSummaryFragment.reportError(task.fragment, error);
    }
}
