package com.evernote.market.checkout.view;

import com.evernote.market.checkout.adapter.AddressRemovalListener;

/**
 * Forwards a delete callback to the fragment.
 */
final class ShippingSelectionForwarder implements AddressRemovalListener {

    final ShippingInfoCard shippingCard;

    ShippingSelectionForwarder(ShippingInfoCard shippingCard) {
        this.shippingCard = shippingCard;
    }

    @Override
    public final void onAddressDelete(final int pmId) {
        // Deletions are dropped when no fragment is attached yet.
        if (shippingCard.fragment != null) {
            shippingCard.fragment.deleteAddress(pmId);
        }
    }
}
