/*
 * Click handler for the billing card that reacts only to the view with id empty_payment. It opens
 * the billing page through a static call on OrderSummaryFragment, and only once the card has a
 * fragment set. Other clicks are ignored.
 */
package com.evernote.market.checkout.view;

import android.view.View;

import com.evernote.R;
import com.evernote.market.checkout.fragment.OrderSummaryFragment;

/**
 * Opens the billing page when the empty payment view is clicked.
 */
final class PaymentClickListener implements View.OnClickListener {

    final BillingInfoCard billingCard;

    PaymentClickListener(BillingInfoCard billingCard) {
        this.billingCard = billingCard;
    }


    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.empty_payment:
                if (billingCard.fragment != null) {
                    OrderSummaryFragment.openBillingPage();
                }
                break;
            default:
                break;
        }
    }
}
