/*
 * Deletes a saved address on the server and then reconciles the cart with it.
 * CartManager.syncShippingAddress decides, on a copy of the held cart, whether the cart changed;
 * if it did, the copy is sent and the reply stored. If the resulting cart still has an address but
 * no shipping level, the first level offered for that address is set and sent. The market client
 * is closed even when a step throws, and exceptions reach the caller.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.ShippingServiceLevelDetail;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.offers.MarketHelper;

import java.util.List;
import java.util.concurrent.Callable;

final class RemoveAddressRequest implements Callable<Cart> {
    private int addressId;
    final CartManager cartManager;

    public RemoveAddressRequest(CartManager cartManager, int addressId) {
        this.cartManager = cartManager;
        this.addressId = addressId;
    }

    public final Cart call() {
        return execute();
    }

    private Cart execute() {
        CommerceService client = null;
        try {
            CartManager.LOG.debug("RemoveAddressRequest()");
            client = MarketHelper.createMarketService(cartManager.account);
            client.removeAddress(cartManager.account.getAuthToken(), addressId);

            if (cartManager.cart == null) {
                new GetCartCallable(cartManager, null, false).getCart();
            }
            // Copying keeps the held cart unchanged until a server reply is stored through
            // updateCart.
            Cart cart = new Cart(cartManager.cart);

            Cart ret = cart;
            if (CartManager.syncShippingAddress(cart)) {
                Cart newCart = client.sendCart(cartManager.account.getAuthToken(), cart);
                if (newCart != null) {
                    ret = newCart;
                    cartManager.updateCart(newCart);
                }
            }

            // Example: address 7 is set with no level and levels [A, B] are offered, so A is
            // chosen and sent; a null or empty list leaves the cart as it is.
            if (!ret.hasShippingServiceLevel() && ret.isShippingAddrIdSet()) {
                List<ShippingServiceLevelDetail> shippingLevels = CheckoutService.getInstance().getShippingLevels(
                        ret.getShippingAddrId());
                if (shippingLevels != null && !shippingLevels.isEmpty()) {
                    ret.setShippingServiceLevel(shippingLevels.get(0).getLevel());
                    Cart sentCart = client.sendCart(cartManager.account.getAuthToken(), ret);
                    if (sentCart != null) {
                        cartManager.updateCart(sentCart);
                        ret = sentCart;
                    }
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
