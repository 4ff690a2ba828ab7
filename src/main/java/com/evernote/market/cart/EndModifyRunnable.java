/*
 * Stops the badge animation on the view's handler once a cart modification has been reported
 * finished.
 */
package com.evernote.market.cart;

final class EndModifyRunnable implements Runnable {
    final ViewCartModifyListener parent;

    EndModifyRunnable(ViewCartModifyListener parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.view.stopAnimation2();
    }
}
