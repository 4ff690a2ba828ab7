/*
 * Runnable that holds a message fixed when the task is built and shows it through
 * OrderSummaryFragment.showError when run.
 */
package com.evernote.market.checkout.fragment;

final class OrderSummaryMessageTask implements Runnable
{
    final OrderSummaryFragment fragment;
    final String message;

    OrderSummaryMessageTask(OrderSummaryFragment orderSummaryFragment, String message)
    {
        this.fragment = orderSummaryFragment;
        this.message = message;
    }

    public final void run()
    {
        fragment.showError(this.message);
    }
}
