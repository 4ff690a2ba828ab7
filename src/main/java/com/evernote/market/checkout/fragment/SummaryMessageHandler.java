/*
 * Carries out checkout UI changes that other classes request by message number on the fragment's
 * handler: 1 and 2 switch purchasing on and off, 3 and 4 refresh the shipping or billing card and
 * then the cost. The fragment's purchaseEnabled flag, read and written here, turns repeated enable
 * or disable messages into no-ops. Messages that arrive while the fragment is not ready are
 * dropped, not deferred.
 */
package com.evernote.market.checkout.fragment;

import android.os.Handler;
import android.os.Message;

final class SummaryMessageHandler extends Handler
{
    final OrderSummaryFragment fragment;

    SummaryMessageHandler(OrderSummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (!fragment.isFragmentReady())
        {
            return;
        }
        switch (msg.what)
        {
            case 1: // enable purchasing
                if (!fragment.purchaseEnabled)
                {
                    // Removes any queued disable so that it cannot undo this enable once it runs.
                    removeMessages(2);
                    fragment.purchaseEnabled = true;
                    fragment.enablePurchase();
                }
                break;
            case 2: // disable purchasing
                if (fragment.purchaseEnabled)
                {
                    fragment.disablePurchase();
                    fragment.purchaseEnabled = false;
                }
                break;
            case 3: // shipping info changed
                if (fragment.isFragmentReady())
                {
                    // When the card is missing, the cost refresh is skipped as well.
                    if (fragment.shippingInfoCard != null)
                    {
                        fragment.shippingInfoCard.refresh();
                        fragment.refreshCost();
                    }
                }
                break;
            case 4: // billing info changed
                if (fragment.isFragmentReady())
                {
                    if (fragment.billingInfoCard != null)
                    {
                        fragment.billingInfoCard.refresh();
                        fragment.refreshCost();
                    }
                }
                break;
            default:
                // Numbers outside 1 to 4 go to the default Handler behavior.
                super.handleMessage(msg);
        }
    }
}
