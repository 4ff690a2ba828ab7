/*
 * Dialog button handler that calls OrderSummaryFragment.finishActivity whichever button was
 * pressed, since the which argument is never read.
 */
package com.evernote.market.checkout.fragment;

import android.content.DialogInterface;

final class OrderSummaryDialogListener implements DialogInterface.OnClickListener
{
    final OrderSummaryFragment orderSummary;

    OrderSummaryDialogListener(OrderSummaryFragment orderSummaryFragment)
    {
        this.orderSummary = orderSummaryFragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        this.orderSummary.finishActivity();
    }
}
