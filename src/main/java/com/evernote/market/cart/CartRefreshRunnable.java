/*
 * Posted on a cart reset; it stops the action bar view's animation only when CartManager has no
 * task running or queued.
 */
package com.evernote.market.cart;

final class CartRefreshRunnable
    implements Runnable
{
    final CartActionBarListener listener;

    CartRefreshRunnable(CartActionBarListener paramCartActionBarListener)
    {
        this.listener = paramCartActionBarListener;
    }

    public final void run()
    {
        if (!CartManager.getInstance().hasPendingTasks())
            this.listener.cartActionBarView.stopAnimation2();
    }
}
