/*
 * Passes a payment method delete request from the adapter to the BillingInfoCard's fragment with
 * the id unchanged, and does nothing while no fragment is attached.
 */
package com.evernote.market.checkout.view;

import com.evernote.market.checkout.adapter.PaymentMethodRemovalListener;

/**
 * Forwards a delete callback to the fragment.
 */
final class BillingSelectionForwarder implements PaymentMethodRemovalListener {

    final BillingInfoCard billingCard;

    BillingSelectionForwarder(BillingInfoCard billingCard) {
        this.billingCard = billingCard;
    }

    @Override
    public final void onPaymentMethodDelete(final int pmId) {
        if (billingCard.fragment != null) {
            billingCard.fragment.deletePaymentMethod(pmId);
        }
    }
}
