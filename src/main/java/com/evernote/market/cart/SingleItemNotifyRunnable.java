/*
 * Posted by CartFragmentChangeListener for a cart holding one unit. It calls onSingleItemInCart
 * only if, when run, the fragment is ready and its activity implements CartFragmentHost.
 */
package com.evernote.market.cart;

final class SingleItemNotifyRunnable
    implements Runnable
{
    final CartFragmentChangeListener listener;

    SingleItemNotifyRunnable(CartFragmentChangeListener paramCartFragmentChangeListener)
    {
        this.listener = paramCartFragmentChangeListener;
    }

    public final void run()
    {
        if ((this.listener.fragment.isFragmentReady()) && ((this.listener.fragment.activity instanceof CartFragmentHost)))
            ((CartFragmentHost)this.listener.fragment.activity).onSingleItemInCart();
    }
}
