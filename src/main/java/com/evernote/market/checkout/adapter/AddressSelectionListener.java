/*
 * Receives the address id reported when an address row's delete area is clicked.
 */
package com.evernote.market.checkout.adapter;

public interface AddressSelectionListener {

    void onAddressSelected(int addressId);

}
