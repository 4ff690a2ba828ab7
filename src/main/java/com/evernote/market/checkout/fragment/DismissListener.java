/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, and leaves
 * the order summary fragment untouched.
 */
package com.evernote.market.checkout.fragment;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {
    DismissListener(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final OrderSummaryFragment fragment;
}
