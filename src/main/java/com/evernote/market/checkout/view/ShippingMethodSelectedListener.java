package com.evernote.market.checkout.view;

import android.view.View;
import android.widget.AdapterView;

import com.evernote.commerce.ShippingServiceLevelDetail;

/**
 * Handle the case where item selection has changed.
 */
final class ShippingMethodSelectedListener implements AdapterView.OnItemSelectedListener {

    final ShippingInfoCard shippingCard;

    ShippingMethodSelectedListener(ShippingInfoCard shippingCard) {
        this.shippingCard = shippingCard;
    }


    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long n) {
        // Skip the first event since it's just the setSelection from the initial draw
        if (!shippingCard.shippingInitialized) {
            // Shares the first-event skip with the address spinner, though refresh replaces this
            // adapter every time.
            shippingCard.shippingInitialized = true;
        } else {
            final Object selectedItem = shippingCard.shippingAdapter.getItem(pos);

            // Unlike the address listener, a null item is never forwarded here.
            if (selectedItem != null && selectedItem instanceof ShippingServiceLevelDetail) {
                shippingCard.fragment.changeShippingMethod((ShippingServiceLevelDetail) selectedItem);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // No op
    }
}
