/*
 * Carries an exception from a CartAddTask so that, when run, it hands the error and that task's
 * fragment to OrderSummaryFragment.reportError.
 */
package com.evernote.market.checkout.fragment;

final class ErrorNotifyRunnable implements Runnable {
    ErrorNotifyRunnable(CartAddTask parent, Exception e) {
        this.parent = parent;
        error = e;
    }

    @Override
    public final void run() {
        OrderSummaryFragment.reportError(parent.fragment, error);
    }

    final Exception error;
    final CartAddTask parent;
}
