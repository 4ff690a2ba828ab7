/*
 * Receives quantity changes and completion notices from ModifyCartRequest and posts the matching
 * badge start or stop runnable to the view's handler. While the view is detached, both kinds of
 * notice are dropped.
 */
package com.evernote.market.cart;

final class ViewCartModifyListener implements CartItemListener {
    final CartActionBarView view;

    ViewCartModifyListener(CartActionBarView view) {
        this.view = view;
    }

    public final void onItemQuantityChanged(int quantity, int delta) {
        if (!view.detached) {
            CartActionBarView.LOG.debug("onBeginCartModify()");
            view.handler.post(new BeginModifyRunnable(this, quantity, delta));
        }
    }

    public final void onCartCleared() {
        CartActionBarView.LOG.debug("onEndCartModify()");
        if (!view.detached) {
            view.handler.post(new EndModifyRunnable(this));
        }
    }
}
