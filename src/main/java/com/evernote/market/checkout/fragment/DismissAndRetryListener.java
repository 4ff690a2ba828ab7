/*
 * Dialog button handler that closes the dialog and then calls finishActivity() on the order
 * summary fragment, whichever button index was pressed.
 */
package com.evernote.market.checkout.fragment;

import android.content.DialogInterface;

final class DismissAndRetryListener implements android.content.DialogInterface.OnClickListener {
    DismissAndRetryListener(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.finishActivity();
    }

    final OrderSummaryFragment fragment;
}
