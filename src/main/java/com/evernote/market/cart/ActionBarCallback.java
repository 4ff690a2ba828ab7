/*
 * Bridges cart fetch results into the action bar view. onSuccess posts an UpdateCartRunnable that
 * refreshes the count with the received cart, and onError posts a StopAnimationRunnable, so both
 * results are handled on the view's handler rather than on the calling thread.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;

final class ActionBarCallback implements CartCallback {
    final CartActionBarView actionBarView;

    ActionBarCallback(CartActionBarView actionBarView) {
        this.actionBarView = actionBarView;
    }

    public final void onSuccess(Cart cart) {
        CartActionBarView.LOG.debug("updating from async get call...");
        actionBarView.handler.post(new UpdateCartRunnable(this, cart));
    }

    public final void onError(Exception e) {
        CartActionBarView.LOG.error("error updating cart in ab view ", e);
        actionBarView.handler.post(new StopAnimationRunnable(this));
    }
}
