/*
 * Click handler for an address row's delete area. It forwards the address id it was built with,
 * kept in the field named position, to the adapter's current listener, if one is set.
 */
package com.evernote.market.checkout.adapter;

import android.view.View;

final class AddressClickListener implements View.OnClickListener {

    final int position;
    final AddressAdapter owner;

    AddressClickListener(AddressAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.listener != null) {
            this.owner.listener.onAddressSelected(this.position);
        }
    }

}
