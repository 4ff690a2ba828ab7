/*
 * Redraws the cart fragment from a given cart on the handler's thread. It refreshes the adapter,
 * resizes the list when the row count changed, and shows either the cart area or the empty view.
 * The cart passed in must be non-null, since its items are read.
 */
package com.evernote.market.cart;

import android.view.View;
import com.evernote.R;
import com.evernote.commerce.Cart;

final class CartViewUpdateRunnable
    implements Runnable
{
    final Cart cart;
    final CartFragment fragment;

    CartViewUpdateRunnable(CartFragment paramCartFragment, Cart paramCart)
    {
        this.fragment = paramCartFragment;
        this.cart = paramCart;
    }

    public final void run()
    {
        if (!this.fragment.isFragmentReady())
            return;
        // Editability follows CartManager: editable while any task runs or waits, and not editable
        // otherwise.
        boolean bool = CartManager.getInstance().hasPendingTasks();
        this.fragment.cartAdapter.setEditable(bool);
        // The row count is taken before setCart, so the list is resized only when the count
        // changes; for example, 3 rows becoming 2 resizes, while a quantity change that keeps 3
        // rows does not.
        int i = this.fragment.cartAdapter.getCount();
        CartFragment.LOG.a((Object) ("setting cart: " + this.cart));
        this.fragment.cartAdapter.setCart(this.cart);
        this.fragment.cartAdapter.notifyDataSetChanged();
        // A null or empty item list counts as an empty cart.
        if ((this.cart.getItems() != null) && (this.cart.getItems().size() != 0))
        {
            if (i != this.fragment.cartAdapter.getCount())
                this.fragment.resizeListHeight();
            // Exactly one of the empty, error and cart areas stays visible.
            this.fragment.emptyView.setVisibility(View.GONE);
            this.fragment.errorView.setVisibility(View.GONE);
            this.fragment.cartArea.setVisibility(View.VISIBLE);
            return;
        }
        // An empty cart shows the no-items message, and both the cart area and the error view are
        // hidden.
        this.fragment.emptyMessageView.setText(R.string.no_items_in_cart);
        this.fragment.emptyView.setVisibility(View.VISIBLE);
        this.fragment.cartArea.setVisibility(View.GONE);
        this.fragment.errorView.setVisibility(View.GONE);
    }
}
