/*
 * Deletes a saved payment method on the server, then lets CartManager.syncPaymentMethod adjust a
 * copy of the held cart. Only when it reports a change is the copy sent and the server's reply
 * stored and returned; otherwise the unsent copy is returned. The cart is fetched first if none is
 * held, and the market client is closed whether or not a step throws.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;

final class RemovePaymentMethodRequest implements Callable<Cart> {
    private int paymentMethodId;
    final CartManager cartManager;

    public RemovePaymentMethodRequest(CartManager cartManager, int paymentMethodId) {
        this.cartManager = cartManager;
        this.paymentMethodId = paymentMethodId;
    }


    public final Cart call() {
        return execute();
    }

    private Cart execute() {
        CommerceService client = null;
        try {
            CartManager.LOG.debug("RemovePaymentMethodRequest()");
            client = MarketHelper.createMarketService(cartManager.account);
            client.removePaymentMethod(cartManager.account.getAuthToken(), paymentMethodId);

            if (cartManager.cart == null) {
                new GetCartCallable(cartManager, null, false).getCart();
            }
            // If the cart fetch left the cart null, this copy constructor receives null.
            Cart cart = new Cart(cartManager.cart);

            Cart ret = cart;
            // A null reply keeps the held cart as it was and returns the locally adjusted copy.
            if (CartManager.syncPaymentMethod(cart)) {
                Cart newCart = client.sendCart(cartManager.account.getAuthToken(), cart);
                if (newCart != null) {
                    cartManager.updateCart(newCart);
                    ret = newCart;
                }
            }

            return ret;
        } finally {
            if (client != null) {
                MarketHelper.closeMarketClient(client);
            }
        }
    }
}
