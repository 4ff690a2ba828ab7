/*
 * Places an order off the UI thread for the first cart id given, then on the UI thread messages
 * the fragment's handler and picks one outcome: the success dialog with analytics and the stored
 * order id, reportError for a thrown exception, or a toast.
 */
package com.evernote.market.checkout.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.commerce.CheckoutResult;
import com.evernote.commerce.OrderStatus;
import com.evernote.market.cart.CartManager;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

/**
 * Places the order for the given cart id. Success shows the order-number dialog, an exception goes
 * to handleError, and a non-accepted result shows a toast.
 */
class CheckoutTask extends
        AsyncTask<Long, Void, CheckoutResult>
{
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the UI-thread callback.
     */
    private Exception error;

    final OrderSummaryFragment fragment;

    CheckoutTask(OrderSummaryFragment orderSummaryfragment)
    {
        super();
        fragment = orderSummaryfragment;
    }

    @Override
    protected CheckoutResult doInBackground(Long[] cartIds)
    {
        // Executing with no ids gives a null result and no error, which ends in the failure toast;
        // ids after the first are ignored.
        if (cartIds == null || cartIds.length == 0) {
            return null;
        }

        long id = cartIds[0].longValue();

        CheckoutResult result = null;

        try {
            result = CartManager.getInstance().fetchOrder(id);
        }
        catch (Exception e) {
            fragment.log.b("exception while purchasing", e);
            // The exception is kept for onPostExecute, because errors must be reported on the UI
            // thread.
            error = e;
        }

        return result;
    }

    @Override
    protected void onPostExecute(CheckoutResult result)
    {
        // Sent before branching, so it happens in every outcome.
        fragment.handler.sendEmptyMessage(2);

        // Only ACCEPTED counts as success. Any other status without an exception falls through to
        // the toast.
        if (result != null && error == null
                && result.getOrder() != null
                && result.getOrder().getOrderStatus() == OrderStatus.ACCEPTED) {
            AnalyticsTracker.getInstance().trackEvent("Generic",
                    "Checkout.OrderSummaryFragment", "purchase_success", 0);

            fragment.log.a((Object) ("order successful! " + result));

            fragment.orderId = result.getOrder().getOrderId();

            OrderSummaryFragment.showPurchaseSuccessfulDialog(fragment);
        } else if (error != null) {
            OrderSummaryFragment.reportError(fragment, error);
        } else {
            Toast.makeText(fragment.activity, "failed to purchase",
                    Toast.LENGTH_LONG).show();
        }
    }
}
