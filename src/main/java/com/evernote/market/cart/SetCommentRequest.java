/*
 * Stores a comment on the cart. It copies the cached cart, or fetches one when nothing is cached,
 * sets the comment, sends it with the account's auth token and stores the server reply through
 * updateCart. Returns that reply, or null when no cart could be obtained or the server returned
 * null; the cached cart then stays unchanged. The market client is closed even if sending throws,
 * and exceptions reach the caller.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;

final class SetCommentRequest implements Callable<Cart> {
    private String comment;
    final CartManager cartManager;

    public SetCommentRequest(CartManager cartManager, String comment) {
        this.cartManager = cartManager;
        this.comment = comment;
    }

    public final Cart call() {
        return execute();
    }

    private Cart execute() {
        CartManager.LOG.debug("SetCommentRequest() running...");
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

        cart.setComment(comment);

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
