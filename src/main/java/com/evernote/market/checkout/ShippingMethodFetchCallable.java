/*
 * Asks the commerce service for the shipping options of the current cart version. The result is
 * cached in the shared CheckoutService under shippingLock, together with the address id it was
 * fetched for. Every call that passes the checks goes to the server instead of reading the cache,
 * and null is returned when the request is skipped.
 */
package com.evernote.market.checkout;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.ShippingServiceLevelDetail;
import com.evernote.market.cart.CartManager;
import com.evernote.market.offers.MarketHelper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fetch shipping methods for the current cart and the given shipping address
 */
final class ShippingMethodFetchCallable implements Callable<List<ShippingServiceLevelDetail>> {

    final CheckoutService checkout;

    /**
     * The caller's expected shipping address. The request runs only when the cart's own shipping
     * address id equals it.
     */
    private int addressId;

    public ShippingMethodFetchCallable(CheckoutService checkout, int addressId) {
        this.checkout = checkout;
        this.addressId = addressId;
    }

    @Override
    public final List<ShippingServiceLevelDetail> call() {
        return fetchShippingMethods();
    }

    public final List<ShippingServiceLevelDetail> fetchShippingMethods() {
        List<ShippingServiceLevelDetail> results = null;
        CommerceService market = null;
        CheckoutService.log.a((Object) "requesting shipping methods...");

        // we need a valid cart to fetch shipping methods
        Cart cart = CartManager.getInstance().getCurrentCart(true);
        // Each of these three checks skips the request, returns null and leaves the cache
        // untouched. For example, a cart whose address id is 7, asked with addressId 9, takes the
        // mismatch branch.
        if (cart == null) {
            CheckoutService.log.a((Object) "no cached cart found...");
        } else if (!cart.isShippingAddrIdSet()){
            CheckoutService.log.a((Object) "no shipping address id set...");
        } else if (cart.getShippingAddrId() != this.addressId){
            CheckoutService.log.a((Object) "shipping address mismatch with cart...");
        } else { // perform request
            try {
                market = MarketHelper.createMarketService(checkout.account);
                List<ShippingServiceLevelDetail> fetchedMethods =
                        market.getShippingMethods(checkout.account.getAuthToken(), cart.getCartVersionId());

                // refresh cache
                synchronized (CheckoutService.shippingLock) {
                    // The id and the list are written under one lock, so a reader never pairs
                    // methods with another address.
                    this.checkout.shippingAddressId = cart.getShippingAddrId();
                    this.checkout.shippingMethods = fetchedMethods;
                    CheckoutService.log.a((Object) ("found: " + this.checkout.shippingMethods.size() + " shipping methods."));
                    results = this.checkout.shippingMethods;
                }
            } finally {
                if (market != null) {
                    MarketHelper.closeMarketClient(market);
                }
            }
        }

        return results;
    }

}
