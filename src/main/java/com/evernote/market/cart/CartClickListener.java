/*
 * Handles clicks inside CartFragment. The checkout button starts a CheckoutTask for the current
 * cart version unless the network is unreachable. A cart_root click is passed to the hosting
 * activity when it implements CartFragmentHost. Every click is ignored until the fragment reports
 * it is ready.
 */
package com.evernote.market.cart;

import android.content.Context;
import android.view.View;

import com.evernote.R;
import com.evernote.commerce.Cart;
import com.evernote.ui.helper.UiHelper;

final class CartClickListener
    implements View.OnClickListener
{
    final CartFragment fragment;

    CartClickListener(CartFragment paramCartFragment)
    {
        this.fragment = paramCartFragment;
    }

    public final void onClick(View paramView)
    {
        if (!this.fragment.isFragmentReady())
            return;
        switch (paramView.getId())
        {
        default:
            break;
        case R.id.checkout_button:
            // The event is tracked before the cart check, so it is recorded even when no checkout
            // follows.
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "CartFragment", "cart_checkout", 0);
            // Passing true accepts a cart of any age. With no cart held, the click does nothing
            // past the analytics event.
            Cart localCart = CartManager.getInstance().getCurrentCart(true);
            if (localCart != null)
            {
                // No checkout task starts while offline; the user sees the unreachable-network
                // error, and a separate analytics event records it.
                if (UiHelper.isNetworkUnreachable((Context)this.fragment.activity))
                {
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "CartFragment", "cart_checkout_network_unreachable", 0);
                    this.fragment.showError(R.string.network_is_unreachable);
                    return;
                }
                // The task's only argument is the cart version id, the same value
                // CartManager.updateCart compares to tell a changed cart from an unchanged one.
                new CartFragment.CheckoutTask(this.fragment).execute(new Long[] { Long.valueOf(localCart.getCartVersionId()) });
                return;
            }
            break;
        case R.id.cart_root:
            // Hosts that don't implement CartFragmentHost ignore the click.
            if ((this.fragment.activity instanceof CartFragmentHost))
                ((CartFragmentHost)this.fragment.activity).onCartRootClicked();
            break;
        }
    }
}
