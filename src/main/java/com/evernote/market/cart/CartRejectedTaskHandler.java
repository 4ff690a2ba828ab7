/*
 * Rejection handler that only passes a line naming the refused task to CartManager.LOG; the task
 * is neither run nor retried, and no exception reaches the submitter.
 */
package com.evernote.market.cart;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Takes the cart requests the full queue refuses: they are logged and dropped.
 */
final class CartRejectedTaskHandler implements RejectedExecutionHandler {

    final CartManager cartManager;

    CartRejectedTaskHandler(CartManager cartManager) {
        this.cartManager = cartManager;
    }

    @Override
    public final void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        CartManager.LOG.b("cart request rejected, queue full: " + task);
    }
}
