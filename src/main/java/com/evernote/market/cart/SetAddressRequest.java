/*
 * Sets the shipping address on a copy of the cached cart, or on a fetched cart if none is cached,
 * sends it, and then fits the shipping level to the levels offered for that address. A level that
 * is not in the offered list is cleared, and the first offered level is then set and sent again.
 * With no levels offered, any level is cleared and the cart is resent. Each accepted reply is
 * stored through updateCart; the result is null if no cart could be obtained or the first send
 * returned null.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.ShippingMethod;
import com.evernote.commerce.ShippingServiceLevelDetail;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.offers.MarketHelper;

import java.util.List;
import java.util.concurrent.Callable;

final class SetAddressRequest implements Callable<Cart> {
    private int addressId;
    final CartManager cartManager;

    public SetAddressRequest(CartManager cartManager, int addressId) {
        this.cartManager = cartManager;
        this.addressId = addressId;
    }

    public final Cart call() {
        return execute();
    }

    private Cart execute() {
        CartManager.LOG.debug("SetAddressRequest() running...");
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

        cart.setShippingAddrId(addressId);

        CommerceService client = null;
        Cart newCart = null;
        try {
            client = MarketHelper.createMarketService(cartManager.account);
            newCart = client.sendCart(cartManager.account.getAuthToken(), cart);
            if (newCart != null) {
                ret = newCart;
                cartManager.updateCart(newCart);

                List<ShippingServiceLevelDetail> shippingLevels = CheckoutService.getInstance().getShippingLevels(
                        addressId);
                if (shippingLevels != null && !shippingLevels.isEmpty()) {
                    // Example: the reply holds level B and the address offers [A, C], so B is
                    // cleared and A is set and sent below; a reply holding C keeps it.
                    if (cart.hasShippingServiceLevel()) {
                        ShippingMethod level = newCart.getShippingServiceLevel();
                        boolean found = false;
                        for (ShippingServiceLevelDetail detail : shippingLevels) {
                            if (detail.getLevel() == level) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            newCart.clearShippingServiceLevel();
                        }
                    }

                    // Also covers a reply that arrived without any level at all.
                    if (!newCart.hasShippingServiceLevel()) {
                        newCart.setShippingServiceLevel(shippingLevels.get(0).getLevel());
                        Cart sentCart = client.sendCart(cartManager.account.getAuthToken(), newCart);
                        if (sentCart != null) {
                            ret = sentCart;
                            cartManager.updateCart(sentCart);
                        }
                    }
                } else {
                    // An address with no offered levels keeps no level, so the reply's level is
                    // cleared and resent; a reply without one is not sent again.
                    if (newCart.hasShippingServiceLevel()) {
                        newCart.clearShippingServiceLevel();
                        Cart sentCart = client.sendCart(cartManager.account.getAuthToken(), newCart);
                        if (sentCart != null) {
                            ret = sentCart;
                            cartManager.updateCart(ret);
                        }
                    }
                }
            }
        } finally {
            if (client != null) {
                MarketHelper.closeMarketClient(client);
            }
        }

        return ret;
    }
}
