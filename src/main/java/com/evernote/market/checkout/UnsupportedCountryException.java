/*
 * Checked exception raised for an address in an unsupported country, carrying the CheckoutService
 * involved.
 */
package com.evernote.market.checkout;

public final class UnsupportedCountryException extends Exception {

    final CheckoutService checkout;

    public UnsupportedCountryException(CheckoutService checkout) {
        super();
        this.checkout = checkout;
    }

}
