/*
 * Posted task that puts the BillingInfoCard spinner back at a stored position and then reattaches
 * the card's item selection listener. The position must be a valid adapter index.
 */
package com.evernote.market.checkout.view;

/**
 * Restores the card spinner selection and its item selection listener.
 */
final class SelectionRestorer implements Runnable {

    final BillingInfoCard billingCard;
    final int position;

    SelectionRestorer(BillingInfoCard billingCard, int position) {
        this.billingCard = billingCard;
        this.position = position;
    }

    @Override
    public final void run() {
        billingCard.cardSpinner.setSelection(position);
        billingCard.cardSpinner.setOnItemSelectedListener(billingCard.itemSelectedListener);
    }
}
