/*
 * Applies the promo code typed into the click listener's field through CartManager;
 * PromoCodeClickListener runs this on its own new thread. Success sends empty message 2 to the
 * fragment's handler, and any exception is posted there as a PromoCodeErrorRunnable.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.market.cart.CartManager;

final class PromoCodeApplyRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            // The text is read when the thread runs, after the dialog was dismissed, not when the
            // button was pressed.
            CartManager.getInstance().applyPromoCode(listener.promoField.getText().toString());
            listener.fragment.handler.sendEmptyMessage(2);
        }
        catch (Exception e) {
            listener.fragment.handler.post(new PromoCodeErrorRunnable(this, e));
        }
    }

    PromoCodeApplyRunnable(PromoCodeClickListener clicklistener) {
        listener = clicklistener;
    }

    final PromoCodeClickListener listener;
}
