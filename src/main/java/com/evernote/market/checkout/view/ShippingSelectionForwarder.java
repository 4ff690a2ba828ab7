/*
 * Takes the address adapter's callback and passes its id unchanged to the fragment's
 * deleteAddress. The call is skipped while the ShippingInfoCard has no fragment set.
 */
package com.evernote.market.checkout.view;

import com.evernote.market.checkout.adapter.AddressSelectionListener;

/**
 * Forwards a delete callback to the fragment.
 */
final class ShippingSelectionForwarder implements AddressSelectionListener {

    final ShippingInfoCard shippingCard;

    ShippingSelectionForwarder(ShippingInfoCard shippingCard) {
        this.shippingCard = shippingCard;
    }

    @Override
    public final void onAddressSelected(final int pmId) {
        if (shippingCard.fragment != null) {
            shippingCard.fragment.deleteAddress(pmId);
        }
    }
}
