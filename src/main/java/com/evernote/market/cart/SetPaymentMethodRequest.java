/*
 * Chooses the payment method on a copy of the cached cart, fetching the cart when none is cached,
 * then sends it and stores the reply through updateCart. Returns the reply, or null when no cart
 * was available or the server returned null. The market client is closed even when sending throws.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.ServiceType;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;

final class SetPaymentMethodRequest implements Callable<Cart> {
    private int paymentMethodId;
    private ServiceType paymentMethod;
    final CartManager cartManager;

    public SetPaymentMethodRequest(CartManager cartManager, int paymentMethodId, ServiceType paymentMethod) {
        this.cartManager = cartManager;
        this.paymentMethodId = paymentMethodId;
        this.paymentMethod = paymentMethod;
    }

    public final Cart call() {
        return execute();
    }

    private Cart execute() {
        CartManager.LOG.debug("SetPaymentMethodRequest() running...");
        Cart ret = null;
        Cart cart = cartManager.getCachedCart();
        if (cart == null) {
            cart = new GetCartCallable(cartManager, null, false).getCart();
        } else {
            cart = new Cart(cart);
        }

        if (cart == null) {
            return ret;
        }

        // A negative id, such as -1, marks the user payment method id as unset instead of storing
        // it; ids of zero and above are stored as given. The service type is set in both cases.
        if (paymentMethodId >= 0) {
            cart.setUserPaymentMethodId(paymentMethodId);
        } else {
            cart.setUserPaymentMethodIdSet(false);
        }
        cart.setCommerceServiceType(paymentMethod);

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
