/*
 * Listens to CartManager for the cart fragment. On a changed cart it redraws the panel and, for a
 * cart with a single unit, posts SingleItemNotifyRunnable to tell the host activity.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;

final class CartFragmentChangeListener
    implements CartListener
{
    final CartFragment fragment;

    CartFragmentChangeListener(CartFragment paramCartFragment)
    {
        this.fragment = paramCartFragment;
    }

    public final void onCartChanged(Cart paramCart)
    {
        CartFragment.LOG.a((Object) ("onCartChanged callback: " + this));
        if (this.fragment.isFragmentReady())
        {
            this.fragment.setPanel(paramCart);
            // Only one item line with quantity 1 notifies. For example, one item ×1 notifies,
            // while one item ×2 or two items ×1 do not.
            if ((paramCart != null) && (paramCart.getItems() != null) && (paramCart.getItems().size() == 1) && (((CartItem)paramCart.getItems().get(0)).getQuantity() == 1))
                this.fragment.handler.post(new SingleItemNotifyRunnable(this));
        }
    }

    /**
     * Resets, which mean an unchanged version or an ordered cart, leave the fragment as it is.
     */
    public final void onCartReset()
    {
    }
}
