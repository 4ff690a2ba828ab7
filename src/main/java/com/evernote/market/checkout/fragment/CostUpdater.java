/*
 * Fetches the checkout cost off the UI thread, then on the UI thread stores it on
 * OrderSummaryFragment with the cart's shipping address, shipping level and payment type read at
 * that moment, and redraws the total card. A failure clears the stored cost and reports the
 * exception.
 */
package com.evernote.market.checkout.fragment;

import android.os.AsyncTask;

import com.evernote.commerce.Cart;
import com.evernote.commerce.CheckoutCost;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.CheckoutManager;

/**
 * Fetches the checkout cost and records the cart address, shipping level and payment type it
 * belongs to, so refreshCost can reuse it.
 */
class CostUpdater extends AsyncTask<Void, Void, CheckoutCost>
{
    /**
     * Set only when the fetch throws; onPostExecute tests this, not a null result, to tell failure
     * from success.
     */
    private Exception error;

    final OrderSummaryFragment fragment;

    CostUpdater(OrderSummaryFragment osf)
    {
        super();
        fragment = osf;
    }

    @Override
    protected CheckoutCost doInBackground(Void[] ids)
    {
        CheckoutCost cost = null;

        try {
            fragment.log.a((Object) "updating cost");
            cost = CartManager.getInstance().fetchCartSummary();
        }
        catch (Exception e) {
            error = e;
            fragment.log.b("error getting checkout cost", e);
        }

        return cost;
    }

    @Override
    protected void onPostExecute(CheckoutCost result)
    {
        // If the fragment is no longer ready, the result is dropped, along with the dismiss
        // message for the loading dialog that refreshCost showed.
        if (!fragment.isFragmentReady()) {
            return;
        }

        fragment.handler.sendEmptyMessage(2);

        if (error == null) {
            fragment.cost = result;
            Cart cart = CartManager.getInstance().getCurrentCart(true);
            // This reads the cart after the fetch, so a change made meanwhile is recorded against
            // this cost. A later refresh would then not detect the mismatch.
            fragment.shippingAddressId = cart.getShippingAddrId();
            fragment.shippingMethod = cart.getShippingServiceLevel();
            fragment.paymentType = cart.getCommerceServiceType();

            // The same setCost then updateViews pair runs in the failure branch, there with a null
            // cost.
            fragment.checkoutTotalCard.setCost(fragment.cost);
            fragment.checkoutTotalCard.updateViews();

            fragment.log.a((Object) ("cost: " + result));

            CheckoutManager cm = CheckoutManager.getInstance();
            // With no CheckoutManager instance the step is not refreshed, though the total card
            // already shows the new cost.
            if (cm != null) {
                cm.refreshStep(fragment);
            }
        } else {
            // A failed fetch clears the cost, which disables purchase through canSubmit.
            fragment.cost = null;
            fragment.checkoutTotalCard.setCost(fragment.cost);
            fragment.checkoutTotalCard.updateViews();

            // The error goes to reportError only after the cleared cost has been drawn.
            OrderSummaryFragment.reportError(fragment, error);
        }
    }
}
