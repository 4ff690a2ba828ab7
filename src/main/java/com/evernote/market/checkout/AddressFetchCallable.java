/*
 * Returns the account's shipping addresses, filtered for the current cart, and caches them in the
 * shared CheckoutService. The cached lists are read and written only while holding
 * CheckoutService.addressLock. The server is asked only when a refresh is forced or nothing is
 * cached yet. call() and direct calls to fetchAddresses() from other callables run the same path.
 */
package com.evernote.market.checkout;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.ShippingCountryListFilter;
import com.evernote.commerce.UserAddress;
import com.evernote.market.cart.CartManager;
import com.evernote.market.offers.MarketHelper;

import java.util.List;
import java.util.concurrent.Callable;

final class AddressFetchCallable implements Callable<List<UserAddress>> {

    final CheckoutService checkout;

    /**
     * When true, the server is queried even if a cached list exists.
     */
    private boolean forceRefresh = false;

    public AddressFetchCallable(CheckoutService checkout, boolean forceRefresh) {
        this.checkout = checkout;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final List<UserAddress> call() {
        return fetchAddresses();
    }

    public final List<UserAddress> fetchAddresses() {
        List<UserAddress> results = null;
        List<UserAddress> fetchedAddresses = null;

        // check if this call uses cached list
        boolean shouldFetch = false;
        // The decision is taken once under the lock. The lock is not held during the network call,
        // so another thread may fill the cache in between.
        synchronized (CheckoutService.addressLock) {
            shouldFetch = forceRefresh || checkout.addresses == null;
        }


        // we need a valid cart to choose addresses
        Cart cart = CartManager.getInstance().getCurrentCart(true);
        // Without a cart this returns null, even when addresses are cached.
        if (cart == null) {
            CheckoutService.log.a((Object) "no cart found...");
        } else {

            // create country filter for cart
            final ShippingCountryListFilter filter = CheckoutService.createCountryListFilter(checkout, cart.getCartVersionId());

            // perform request
            if (shouldFetch){
                CommerceService market = null;
                try {
                    CheckoutService.log.a((Object) "requesting addresses...");
                    market = MarketHelper.createMarketService(checkout.account);
                    fetchedAddresses = market.getAddresses(checkout.account.getAuthToken());
                    CheckoutService.log.a((Object) ("found " + fetchedAddresses.size() + " addresses."));

                    // The filtered list becomes the cached answer and the unfiltered one goes to
                    // rawAddresses. Both are swapped in one locked step, so a reader never sees
                    // one without the other.
                    final List<UserAddress> filteredAddresses =
                        CheckoutService.filterAddresses(fetchedAddresses, filter);
                    synchronized (CheckoutService.addressLock) {
                        this.checkout.addresses = filteredAddresses;
                        this.checkout.rawAddresses = fetchedAddresses;
                    }
                } finally {
                    if (market != null) {
                        MarketHelper.closeMarketClient(market);
                    }
                }
            }

            // return cached results
            synchronized (CheckoutService.addressLock) {
                // The cache is read under the lock again, so the returned list reflects this or a
                // concurrent refresh.
                results = this.checkout.addresses;
            }
        }

        return results;
    }

}
