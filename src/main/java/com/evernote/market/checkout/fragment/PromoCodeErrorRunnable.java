/*
 * Keeps the exception caught by PromoCodeApplyRunnable and, when run, reports it through
 * OrderSummaryFragment.reportError for the fragment behind that runnable's click listener.
 */
package com.evernote.market.checkout.fragment;

final class PromoCodeErrorRunnable implements Runnable {
    PromoCodeErrorRunnable(PromoCodeApplyRunnable runnable, Exception e) {
        this.runnable = runnable;
        error = e;
    }

    @Override
    public final void run() {
        OrderSummaryFragment.reportError(runnable.listener.fragment, error);
    }

    final Exception error;
    final PromoCodeApplyRunnable runnable;
}
