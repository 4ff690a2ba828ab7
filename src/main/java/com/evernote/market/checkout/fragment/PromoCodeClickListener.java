/*
 * Confirm-button handler for the promo code dialog: it sends empty message 1 to the order summary
 * handler, starts a new thread running PromoCodeApplyRunnable with this listener, and dismisses
 * the dialog.
 */
package com.evernote.market.checkout.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

final class PromoCodeClickListener implements android.content.DialogInterface.OnClickListener {
    PromoCodeClickListener(OrderSummaryFragment fragment, EditText promoField2) {
        this.fragment = fragment;
        promoField = promoField2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Message 1 is queued before the thread starts, so it reaches the handler ahead of message
        // 2 or the error task from PromoCodeApplyRunnable.
        fragment.handler.sendEmptyMessage(1);
        new Thread(new PromoCodeApplyRunnable(this)).start();
        dialog.dismiss();
    }

    final OrderSummaryFragment fragment;
    final EditText promoField;
}
