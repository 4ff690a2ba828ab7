/*
 * Runs on the view's handler after a quantity change is reported and starts the badge animation. A
 * delta of zero or more passes true; a negative delta such as -2 passes false, and count is only
 * logged.
 */
package com.evernote.market.cart;

final class BeginModifyRunnable implements Runnable {
    final ViewCartModifyListener parent;
    final int count;
    final int delta;

    BeginModifyRunnable(ViewCartModifyListener parent, int count, int delta) {
        this.parent = parent;
        this.count = count;
        this.delta = delta;
    }

    public final void run() {
        CartActionBarView.LOG.debug("calling animateBadge from onBeginCartModify with " + count + ", " + delta);
        parent.view.animateBadge(delta >= 0);
    }
}
