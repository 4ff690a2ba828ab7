/*
 * Hands an exception caught by CartItemRemoveTask to OrderSummaryFragment.reportError, running as
 * a task posted on the fragment's handler.
 */
package com.evernote.market.checkout.fragment;

final class CartItemRemoveErrorTask implements Runnable
{
    final CartItemRemoveTask task;
    final Exception error;

    CartItemRemoveErrorTask(CartItemRemoveTask cartItemRemoveTask, Exception exception)
    {
        this.task = cartItemRemoveTask;
        this.error = exception;
    }

    public final void run()
    {
        OrderSummaryFragment.reportError(this.task.fragment, this.error);
    }
}
