/*
 * Reacts to changes in the BillingInfoCard's card spinner, but only when the spinner reports a
 * user touch, so selections the code sets itself are ignored. An empty item or a PaymentMethod at
 * the new position updates the card image and is then passed to the card's fragment. Other items
 * are dropped.
 */
package com.evernote.market.checkout.view;

import android.view.View;
import android.widget.AdapterView;

import com.evernote.commerce.PaymentMethod;

/**
 * Handle the case where item selection has changed.
 */
final class BillingItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final BillingInfoCard billingCard;

    BillingItemSelectedListener(BillingInfoCard billingCard) {
        this.billingCard = billingCard;
    }


    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long n) {

        if (billingCard.cardSpinner.isUserTouched()) {
            final Object selectedItem = billingCard.adapter.getItem(pos);

            // Only an empty selection or a payment method is forwarded
            if (selectedItem == null || selectedItem instanceof PaymentMethod) {
                // A null item reaches both calls as a null PaymentMethod.
                billingCard.showCardImage((PaymentMethod) selectedItem);
                billingCard.fragment.changePaymentMethod((PaymentMethod) selectedItem);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // No op
    }
}
