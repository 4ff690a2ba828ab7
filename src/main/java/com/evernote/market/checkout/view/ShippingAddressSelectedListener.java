package com.evernote.market.checkout.view;

import android.view.View;
import android.widget.AdapterView;

import com.evernote.commerce.UserAddress;

/**
 * Handle the case where item selection has changed.
 */
final class ShippingAddressSelectedListener implements AdapterView.OnItemSelectedListener {

    final ShippingInfoCard shippingCard;

    ShippingAddressSelectedListener(ShippingInfoCard shippingCard) {
        this.shippingCard = shippingCard;
    }


    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long n) {
        // Skip the first event since it's just the setSelection from the initial draw
        if (!shippingCard.addressInitialized) {
            shippingCard.addressInitialized = true;
        } else {
            final Object selectedItem = shippingCard.addressAdapter.getItem(pos);

            if (selectedItem == null || selectedItem instanceof UserAddress) {
                // A null selection is forwarded as a null address; fragment must be set by then or
                // this throws.
                shippingCard.fragment.changeShippingAddress((UserAddress) selectedItem);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // No op
    }
}
