/*
 * Click handler for the shipping card that reacts only to the view with id empty_address. It opens
 * the shipping page through a static call on OrderSummaryFragment, and only once the card has a
 * fragment set. Clicks on other views are ignored.
 */
package com.evernote.market.checkout.view;

import android.view.View;

import com.evernote.R;
import com.evernote.market.checkout.fragment.OrderSummaryFragment;

/**
 * Opens the shipping page when the empty address view is clicked.
 */
final class EmptyAddressClickListener implements View.OnClickListener {

    final ShippingInfoCard shippingCard;

    EmptyAddressClickListener(ShippingInfoCard shippingCard) {
        this.shippingCard = shippingCard;
    }


    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.empty_address:
                if (shippingCard.fragment != null) {
                    OrderSummaryFragment.openShippingPage();
                }
                break;
            default:
                break;
        }
    }
}
