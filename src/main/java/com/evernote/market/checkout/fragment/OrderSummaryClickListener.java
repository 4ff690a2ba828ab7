/*
 * Click handler that calls OrderSummaryFragment.updateExtraInfo for any click on its view, without
 * checking which view it was.
 */
package com.evernote.market.checkout.fragment;

import android.view.View;

final class OrderSummaryClickListener implements View.OnClickListener
{
    final OrderSummaryFragment orderSummary;

    OrderSummaryClickListener(OrderSummaryFragment orderSummaryFragment)
    {
        this.orderSummary = orderSummaryFragment;
    }

    public final void onClick(View v)
    {
        this.orderSummary.updateExtraInfo();
    }
}
