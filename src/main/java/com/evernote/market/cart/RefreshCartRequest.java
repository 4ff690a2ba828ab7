/*
 * Refreshes checkout data for the held cart. It fetches the cart first if none is held, reloads
 * addresses and payment methods through CheckoutService, and loads shipping levels when the cart
 * has a shipping address. A failure in the shipping-level lookup is logged and ignored. Any other
 * exception is reported to the callback and rethrown, and on success the callback receives the
 * held cart under cartLock.
 */
package com.evernote.market.cart;

import com.evernote.market.checkout.CheckoutService;

import java.util.concurrent.Callable;

final class RefreshCartRequest implements Callable<Void> {
    private CartCallback callback;
    final CartManager cartManager;

    public RefreshCartRequest(CartManager cartManager, CartCallback callback) {
        this.cartManager = cartManager;
        this.callback = callback;
    }

    public final Void call() {
        return execute();
    }

    private Void execute() {
        try {
            if (cartManager.cart == null) {
                new GetCartCallable(cartManager, null, false).getCart();
            }

            CheckoutService.getInstance().refreshAddresses(false);
            CheckoutService.getInstance().refreshPaymentMethods(false);
            // If the cart fetch above left the cart null, this throws and goes to onError.
            if (cartManager.cart.isShippingAddrIdSet()) {
                try {
                    CheckoutService.getInstance().getShippingLevels(cartManager.cart.getShippingAddrId());
                } catch (Exception ex) {
                    CartManager.LOG.error("exception refreshing shipping methods, ignoring...", ex);
                }
            }

            synchronized (cartManager.cartLock) {
                callback.onSuccess(cartManager.cart);
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.onError(ex);
            }
            // Rethrowing makes call() fail too, after the callback has already been told of the
            // error.
            throw ex;
        }

        return null;
    }
}
