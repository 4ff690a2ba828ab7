/*
 * Sets the shipping service level on a copy of the cached cart, or on a freshly fetched cart when
 * nothing is cached. It then sends the cart with the account's auth token and stores the server
 * reply through updateCart. The level is not checked here against the levels offered for the
 * address. Returns the reply, or null when no cart was available or the server returned null, and
 * closes the market client even when sending throws.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.ShippingMethod;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;

final class SetShippingMethodRequest implements Callable<Cart> {
    private ShippingMethod shippingMethod;
    final CartManager cartManager;

    public SetShippingMethodRequest(CartManager cartManager, ShippingMethod shippingMethod) {
        this.cartManager = cartManager;
        this.shippingMethod = shippingMethod;
    }

    public final Cart call() {
        return execute();
    }

    private Cart execute() {
        CartManager.LOG.debug("SetShippingMethod() running...");
        Cart ret = null;
        Cart cart = cartManager.getCachedCart();
        if (cart == null) {
            cart = new GetCartCallable(cartManager, null, false).getCart();
        } else {
            // Copying leaves the cached cart untouched until a reply is stored.
            cart = new Cart(cart);
        }

        if (cart == null) {
            return ret;
        }

        cart.setShippingServiceLevel(shippingMethod);

        CommerceService client = null;
        try {
            client = MarketHelper.createMarketService(cartManager.account);
            Cart newCart = client.sendCart(cartManager.account.getAuthToken(), cart);
            if (newCart != null) {
                ret = newCart;
                cartManager.updateCart(newCart);
            }
        } finally {
            if (client != null) {
                MarketHelper.closeMarketClient(client);
            }
        }

        return ret;
    }
}
