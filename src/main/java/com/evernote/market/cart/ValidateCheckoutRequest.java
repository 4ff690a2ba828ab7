/*
 * Validates the cart before checkout and returns whether it had to be sent to the server. It loads
 * a current cart and the market data, removes items that are out of stock without preorder or
 * absent from the market data, and lets CartManager sync the shipping address; on a forced refresh
 * or write it also syncs the payment method. The cart is sent when any of this changed it, and
 * after that send the shipping level is checked against the address's levels and resent if
 * adjusted. A missing cart, missing market data or a failed fetch or send surfaces as an
 * exception.
 */
package com.evernote.market.cart;

import com.evernote.carousel.CatalogItemVariant;
import com.evernote.carousel.StockStatus;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.ShippingMethod;
import com.evernote.commerce.ShippingServiceLevelDetail;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.offers.MarketHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class ValidateCheckoutRequest implements Callable<Boolean> {
    /**
     * Version id the caller expects; a held cart with a different version is refetched.
     */
    private long cartId;
    /**
     * Refetches the cart and reloads market data even when both are held, and adds the payment
     * method to the sync.
     */
    private boolean forceRefresh;
    /**
     * Fetches the server's cart before validating and also adds the payment method to the sync.
     */
    private boolean writeCart;
    final CartManager cartManager;

    public ValidateCheckoutRequest(CartManager cartManager, long cartId, boolean forceRefresh, boolean writeCart) {
        this.cartManager = cartManager;
        this.cartId = cartId;
        this.forceRefresh = forceRefresh;
        this.writeCart = writeCart;
    }

    public final Boolean call() throws Exception {
        return execute();
    }

    public final Boolean execute() throws Exception {
        CartManager.LOG.debug("ValidateCheckoutRequest()");
        Cart cart = cartManager.cart;
        // Example: the held cart has version 5 and cartId is 6, so GetCartCallable reloads the
        // cart before validation.
        if (cart == null || forceRefresh || cart.getCartVersionId() != cartId) {
            try {
                new GetCartCallable(cartManager, null, true).getCart();
            } catch (Exception e) {
                CartManager.LOG.error("exception getting cart", e);
                throw e;
            }
            cart = cartManager.cart;
        }

        // A fetch that leaves no cart is reported as an exception rather than as false.
        if (cart == null) {
            CartManager.LOG.error("cart unavailable... null.");
            throw new Exception();
        }

        boolean removed = false;
        if (writeCart) {
            CommerceService client = null;
            try {
                client = MarketHelper.createMarketService(cartManager.account);
                // A non-null fetched cart replaces both the local cart and the held one; a null
                // reply keeps the cart loaded above.
                Cart fetchedCart = client.fetchCart(cartManager.account.getAuthToken());
                if (fetchedCart != null) {
                    cart = fetchedCart;
                    cartManager.updateCart(cart);
                }
            } catch (Exception ex) {
                CartManager.LOG.error("exception writing cart", ex);
                throw ex;
            } finally {
                if (client != null) {
                    MarketHelper.closeMarketClient(client);
                }
            }
        }

        // removeOutOfStockItems reads the maps under the same lock, so it never sees them
        // mid-load; an empty map after loading counts as failure.
        synchronized (cartManager.marketDataLock) {
            if (cartManager.categoryByItemId == null || cartManager.itemsById == null || forceRefresh) {
                cartManager.loadMarketData(forceRefresh);
                if (cartManager.categoryByItemId == null || cartManager.categoryByItemId.isEmpty()
                        || cartManager.itemsById == null || cartManager.itemsById.isEmpty()) {
                    CartManager.LOG.error("unable to get market data...");
                    throw new Exception();
                }
            }
        }

        removed = removeOutOfStockItems(cart);

        boolean cartSet = false;
        // when forcing a refresh or writing the cart, a payment method also
        // requires the cart to be sent; otherwise only a shipping address or removed items do
        if (writeCart || forceRefresh) {
            // Each sync call sits left of its ||, so both always run and may modify the cart even
            // when removed is already true.
            boolean shipping = CartManager.syncShippingAddress(cart) || removed;
            cartSet = CartManager.syncPaymentMethod(cart) || shipping;
        } else {
            cartSet = CartManager.syncShippingAddress(cart) || removed;
        }

        boolean cartNeedsUpdate = cartSet;
        if (cartNeedsUpdate) {
            CommerceService client = null;
            try {
                client = MarketHelper.createMarketService(cartManager.account);
                Cart newCart = client.sendCart(cartManager.account.getAuthToken(), cart);
                if (newCart != null) {
                    cartManager.updateCart(newCart);
                    // ensureShippingMethod checks the locally sent cart, not the reply. If it
                    // changes the level, that cart is sent again; otherwise the reply becomes the
                    // result.
                    if (ensureShippingMethod(cart)) {
                        Cart resentCart = client.sendCart(cartManager.account.getAuthToken(), cart);
                        if (resentCart != null) {
                            cart = resentCart;
                            cartManager.updateCart(cart);
                        }
                    } else {
                        cart = newCart;
                    }
                }
            } catch (Exception ex) {
                CartManager.LOG.error("exception writing cart", ex);
                throw ex;
            } finally {
                if (client != null) {
                    MarketHelper.closeMarketClient(client);
                }
            }
        }

        if (cart.isShippingAddrIdSet()) {
            CheckoutService.getInstance().getShippingLevels(cart.getShippingAddrId());
        }

        // True whenever a sync or removal changed the cart and a send was attempted.
        return cartSet;
    }

    /**
     * Removes "out of stock" items and items missing from the market data from the specified cart.
     * @param cart the cart to modify
     * @return true if the cart is modified; otherwise false
     */
    private boolean removeOutOfStockItems(Cart cart) {
        List<CartItem> cartItems = cart.getItems();
        // Removals are gathered first and applied after the loop, so the list being iterated is
        // not modified during the for-each.
        List<CartItem> remove = new ArrayList<CartItem>();
        synchronized (cartManager.marketDataLock) {
            for (CartItem cartItem : cartItems) {
                // A SKU missing from itemsById leaves item null and falls through to removal.
                CatalogItemVariant item = (CatalogItemVariant) cartManager.itemsById.get(cartItem.getSku());
                if (item != null) {
                    // Example: an OUT_OF_STOCK variant that allows preorder is kept; one without
                    // preorder is removed.
                    if (!item.hasStatus() || item.getStatus() != StockStatus.OUT_OF_STOCK
                            || item.isCanPreorder()) {
                        // keep this item unless it is out of stock and can't be preordered
                        continue;
                    }
                }
                remove.add(cartItem);
            }
        }
        final boolean removed = remove.size() > 0;
        for (CartItem cartItem : remove) {
            cartItems.remove(cartItem);
        }

        return removed;
    }

    /**
     * Ensures the cart has a valid shipping method. If not, a level will be set.
     * @param cart the cart to modify
     * @return true if the cart's shipping level was changed
     */
    private static boolean ensureShippingMethod(Cart cart) {
        boolean ret = false;
        // Without an address, no levels are looked up and false is returned.
        if (cart.isShippingAddrIdSet()) {
            List<ShippingServiceLevelDetail> levels = CheckoutService.getInstance().getShippingLevels(
                    cart.getShippingAddrId());
            if (cart.hasShippingServiceLevel() && levels != null) {
                // check to see whether or not the selected shipping level
                // is still valid and has not been removed
                ShippingMethod current = cart.getShippingServiceLevel();
                boolean found = false;
                // This loop runs only when levels is non-null.
                for (ShippingServiceLevelDetail level : levels) {
                    if (level.getLevel() == current) {
                        found = true;
                        break;
                    }
                }

                // Example: the cart holds level B but the address offers [A, C], so B is cleared
                // here and A is set below.
                if (!found) {
                    CartManager.LOG.debug("removing shipping level...");
                    cart.clearShippingServiceLevel();
                    ret = true;
                }
            }

            // Also sets a level on a cart that had none; a null or empty list leaves it without
            // one.
            if (!cart.hasShippingServiceLevel() && levels != null && levels.size() > 0) {
                CartManager.LOG.debug("setting a default shipping level...");
                cart.setShippingServiceLevel(levels.get(0).getLevel());
                ret = true;
            }
        }

        return ret;
    }
}
