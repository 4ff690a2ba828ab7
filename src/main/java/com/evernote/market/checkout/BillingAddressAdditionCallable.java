/*
 * Adds a billing address for the CheckoutService's account through the commerce service and then
 * forces a fresh address list. It skips the country check and the cart and shipping follow-ups
 * used for shipping addresses.
 */
package com.evernote.market.checkout;

import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.UserAddress;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;

final class BillingAddressAdditionCallable implements Callable<UserAddress> {

    final CheckoutService checkout;

    private UserAddress address;

    public BillingAddressAdditionCallable(CheckoutService checkout, UserAddress address) {
        this.checkout = checkout;
        this.address = address;
    }

    @Override
    public final UserAddress call() {
        return addBillingAddress();
    }

    private UserAddress addBillingAddress() {
        CheckoutService.log.b("BillingAddressAdditionCallable()");

        CommerceService market = null;

        UserAddress result = null;
        try {
            market = MarketHelper.createMarketService(checkout.account);
            // The forced refresh after this runs while this call's client is still open. If the
            // refresh throws, the added address is not returned, and the error leaves call() after
            // the client is closed.
            result = market.addAddress(checkout.account.getAuthToken(), this.address);

            // force a refresh of the address list
            new AddressFetchCallable(checkout, true).fetchAddresses();
        } finally {
            if (market != null) {
                MarketHelper.closeMarketClient(market);
            }
        }

        return result;
    }

}
