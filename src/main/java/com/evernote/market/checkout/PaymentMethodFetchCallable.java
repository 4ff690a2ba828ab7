/*
 * Returns the account's saved payment methods and caches them, together with the commerce service
 * details for the current cart version, in the shared CheckoutService. The payment list is guarded
 * by CheckoutService.paymentLock and the details by commerceLock. Each is read and written only
 * under its own lock, never both at once. A server round trip happens when a refresh is forced or
 * either cache is empty, and it needs a current cart.
 */
package com.evernote.market.checkout;

import com.evernote.commerce.Cart;
import com.evernote.commerce.CommerceServiceDetail;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.PaymentMethod;
import com.evernote.market.cart.CartManager;
import com.evernote.market.offers.MarketHelper;

import java.util.List;
import java.util.concurrent.Callable;

final class PaymentMethodFetchCallable implements Callable<List<PaymentMethod>> {

    final CheckoutService checkout;

    private boolean forceRefresh = false;

    public PaymentMethodFetchCallable(CheckoutService checkout, boolean forceRefresh) {
        this.checkout = checkout;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final List<PaymentMethod> call() {
        return fetchPaymentMethods();
    }

    public final List<PaymentMethod> fetchPaymentMethods() {
        CommerceService market = null;
        List<PaymentMethod> fetchedPaymentMethods = null;
        List<PaymentMethod> results = null;

        // check if this call uses cached list
        boolean shouldFetch = false;
        synchronized (CheckoutService.paymentLock) {
            shouldFetch = this.forceRefresh || this.checkout.paymentMethods == null;
        }

        // fetch as well if the commerce detail list is missing
        if (!shouldFetch) {
            // Missing details force a fetch even when payment methods are cached, since both are
            // refreshed by the same request block.
            synchronized (CheckoutService.commerceLock) {
                if (this.checkout.commerceServiceDetails == null) {
                    shouldFetch = true;
                }
            }
        }

        // we need a valid cart to fetch payment methods
        Cart cart = CartManager.getInstance().getCurrentCart(true);
        // Without a cart this returns null, even if methods are cached.
        if (cart == null) {
            CheckoutService.log.a((Object) "no cached cart found...");
        } else {
            // perform request
            if (shouldFetch) {
                try {
                    CheckoutService.log.a((Object) "requesting payment methods...");
                    market = MarketHelper.createMarketService(checkout.account);
                    List<CommerceServiceDetail> fetchedDetails = market.
                            getCommerceServiceDetails(checkout.account.getAuthToken(),
                                    cart.getCartVersionId());

                    // refresh commerce service details cache
                    synchronized (CheckoutService.commerceLock) {
                        // The details are stored before the payment methods are requested. If
                        // getPaymentMethods then fails, the details cache is already updated while
                        // the method list keeps its old value.
                        this.checkout.commerceServiceDetails = fetchedDetails;
                    }

                    fetchedPaymentMethods = market.getPaymentMethods(checkout.account.getAuthToken());
                    CheckoutService.log.a((Object) ("found: " + fetchedPaymentMethods.size() + " payment methods."));

                    synchronized (CheckoutService.paymentLock) {
                        this.checkout.paymentMethods = fetchedPaymentMethods;
                    }
                } finally {
                    if (market != null) {
                        MarketHelper.closeMarketClient(market);
                    }
                }
            }

            // return cached results
            synchronized (CheckoutService.paymentLock) {
                // The returned list is whatever the cache holds after any refresh, read under the
                // lock.
                results = this.checkout.paymentMethods;
            }
        }

        return results;
    }

}
