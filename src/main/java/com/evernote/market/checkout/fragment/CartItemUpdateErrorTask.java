/*
 * Passes an exception caught by CartItemUpdateTask to OrderSummaryFragment.reportError, running as
 * a task posted on that fragment's handler.
 */
package com.evernote.market.checkout.fragment;

final class CartItemUpdateErrorTask implements Runnable
{
    final CartItemUpdateTask task;
    final Exception error;

    CartItemUpdateErrorTask(CartItemUpdateTask cartItemUpdateTask, Exception exception)
    {
        this.task = cartItemUpdateTask;
        this.error = exception;
    }

    public final void run()
    {
        OrderSummaryFragment.reportError(this.task.fragment, this.error);
    }
}
