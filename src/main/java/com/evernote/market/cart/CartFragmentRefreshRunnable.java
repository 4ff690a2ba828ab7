/*
 * Posted by CartFragmentUpdateCallback after a failed cart request, so that the fragment's generic
 * error is shown from its handler.
 */
package com.evernote.market.cart;

final class CartFragmentRefreshRunnable
    implements Runnable
{
    final CartFragmentUpdateCallback callback;

    CartFragmentRefreshRunnable(CartFragmentUpdateCallback paramCartFragmentUpdateCallback)
    {
        this.callback = paramCartFragmentUpdateCallback;
    }

    public final void run()
    {
        this.callback.fragment.showGenericError();
    }
}
