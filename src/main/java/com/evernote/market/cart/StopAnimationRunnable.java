/*
 * Handles a failed cart fetch on the view's handler. The animation is stopped only when
 * CartManager has no pending tasks and a current cart exists; otherwise message 1 is sent to the
 * handler 10000 ms later instead.
 */
package com.evernote.market.cart;

final class StopAnimationRunnable implements Runnable {
    final ActionBarCallback callback;

    StopAnimationRunnable(ActionBarCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        if (!CartManager.getInstance().hasPendingTasks() && CartManager.getInstance().getCurrentCart(true) != null) {
            CartActionBarView.LOG.debug("onError calling stopAnimation()");
            callback.actionBarView.stopAnimation2();
        } else {
            CartActionBarView.LOG.debug("onError, some requests are running, so not stopping animation...");
            callback.actionBarView.handler.sendEmptyMessageDelayed(1, 10000);
        }
    }
}
