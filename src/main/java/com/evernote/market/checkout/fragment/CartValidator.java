/*
 * Revalidates the cart off the UI thread for OrderSummaryFragment: it messages the fragment's
 * handler before and after, writes the cart version into the fragment's validatedCartId from the
 * background thread, and resets it to -1 if anything threw.
 */
package com.evernote.market.checkout.fragment;

import android.os.AsyncTask;

import com.evernote.commerce.Cart;
import com.evernote.market.cart.CartManager;

/**
 * Revalidates the current cart after an INVALID_CART_CONTENT error. It records the cart version
 * first so errors against this same version do not start another validation.
 */
class CartValidator extends AsyncTask<Void, Void, Boolean>
{
    final OrderSummaryFragment fragment;

    CartValidator(OrderSummaryFragment osf)
    {
        super();
        fragment = osf;
    }

    @Override
    protected void onPreExecute()
    {
        fragment.handler.sendEmptyMessage(1);
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try {
            Cart cart = CartManager.getInstance().getCurrentCart(true);
            if (cart != null) {
                // Set before the removal call, so if that call throws, onPostExecute still resets
                // it to -1; a null cart leaves the old value in place.
                fragment.validatedCartId = cart.getCartVersionId();
            }

            // A -1 line item id is passed through this call to CartManager.
            CartManager.getInstance().removeLineItemWithOptions(-1, true,
                    false);

            // True even for a null cart; only a thrown exception gives false.
            return true;
        }
        catch (Exception e) {
            fragment.log.b("exception validating cart", e);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean res)
    {
        fragment.handler.sendEmptyMessage(2);

        // On failure the version is forgotten so a later error can retry validation.
        if (res == null || !res.booleanValue()) {
            fragment.validatedCartId = -1;
        }
    }
}
