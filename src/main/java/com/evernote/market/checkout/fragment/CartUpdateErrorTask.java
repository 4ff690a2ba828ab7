/*
 * Handler-posted follow-up to a failed CartUpdateTask that passes the caught exception to
 * OrderSummaryFragment.reportError for that task's fragment.
 */
package com.evernote.market.checkout.fragment;

final class CartUpdateErrorTask implements Runnable
{
    final CartUpdateTask task;
    final Exception error;

    CartUpdateErrorTask(CartUpdateTask task, Exception error)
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
