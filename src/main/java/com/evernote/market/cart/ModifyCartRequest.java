package com.evernote.market.cart;

import android.content.Context;

import com.evernote.Evernote;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.service.commerce.CommerceService;
import com.evernote.market.offers.MarketHelper;
import com.evernote.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adds to or sets the quantity of one item in the cart, sends the cart to the server and stores
 * the result. Listeners hear of the change in count before the network call and are told to clear
 * once it ends.
 */
final class ModifyCartRequest implements Callable<Cart> {
    private CartItem item;
    private int action;
    private CartCallback callback;
    private boolean refreshCart;
    private boolean limitExceeded;
    private int delta;
    private int baseCount;
    final CartManager cartManager;

    public ModifyCartRequest(CartManager cartManager, CartItem item, boolean refreshCart, int action,
                             CartCallback callback) {
        this.cartManager = cartManager;
        this.item = item;
        this.action = action;
        this.callback = callback;
        this.limitExceeded = false;
        this.refreshCart = refreshCart;
    }

    public final Cart call() {
        return execute();
    }

    private Cart execute() {
        CartManager.LOG.debug("ModifyCartRequest() running...");
        // The limit check runs against the local cart before anything is counted. This way a
        // rejected request never touches pendingRequests or tasksInProgress, so there is nothing
        // for finish() to undo.
        delta = computeDelta();
        if (limitExceeded) {
            CartManager.LOG.debug("ModifyCartRequest(): item limit exceeded");
            if (callback != null) {
                callback.onError(new Exception());
            }
            return null;
        }

        // This runs outside any lock. The same delta is subtracted in finish(), so every path
        // after this point must call finish() exactly once.
        cartManager.pendingRequests += delta;

        synchronized (cartManager.taskLock) {
            cartManager.tasksInProgress++;
        }

        // The listeners are copied under the lock and called outside it, so a listener can
        // register or unregister during the callback without a concurrent modification error.
        List<CartItemListener> copy = new ArrayList<CartItemListener>();
        synchronized (cartManager.countListenerLock) {
            copy.addAll(cartManager.countListeners);
        }

        for (CartItemListener listener : copy) {
            // The count shown is the local total plus every pending change. For example, 3 items
            // with two pending adds gives 5 and a delta of 2.
            listener.onItemQuantityChanged(baseCount + cartManager.pendingRequests, cartManager.pendingRequests);
        }

        // check for network connectivity
        Context context = Evernote.getAppContext();
        if (UiHelper.isNetworkUnavailable(context)) {
            CartManager.LOG.debug("ModifyCartRequest(): no connection found");
            if (callback != null) {
                callback.onError(new Exception());
            }
            finish();
            return null;
        }

        boolean newItem = true;
        if (cartManager.getCachedCart() == null) {
            CartManager.LOG.debug("ModifyCartRequest(): cart not cached");
            // If the fetch fails, the cart stays null and we bail out below. The callback passed
            // here may already have been told of the error.
            new GetCartCallable(cartManager, callback, false, true).getCart();
            if (cartManager.cart == null) {
                finish();
                return null;
            }
        }
        // Working on a copy leaves the live cart unchanged if sendCart throws.
        final Cart cart = new Cart(cartManager.cart);

        // action 0 adds one of the item, action 1 sets the item's quantity
        List<CartItem> items = cart.getItems();
        if (action == 0) {
            CartItem cartItem = MarketHelper.findItemBySku(items, item.getSku());
            if (cartItem != null) {
                cartItem.setQuantity(cartItem.getQuantity() + 1);
            } else {
                cart.addItem(item);
            }
        } else if (action == 1) {
            CartItem tmp = MarketHelper.findItemBySku(items, item.getSku());
            // A missing item, or a quantity that matches, means nothing is sent. A quantity of 0
            // removes the line.
            if (tmp == null || tmp.getQuantity() == item.getQuantity()) {
                finish();
                return null;
            } else if (item.getQuantity() == 0) {
                items.remove(tmp);
            } else {
                tmp.setQuantity(item.getQuantity());
                newItem = false;
            }
        }

        CommerceService client = null;

        Cart ret = null;
        try {
            client = MarketHelper.createMarketService(cartManager.account);
            Cart updatedCart = client.sendCart(cartManager.account.getAuthToken(), cart);
            Cart newCart = null;
            // Only a quantity update on an existing line uses the cart returned by sendCart.
            // Additions and removals refetch the cart unless refreshCart is set.
            if (newItem && !refreshCart) {
                // a new item without a refresh fetches the whole cart
                newCart = client.fetchCart(cartManager.account.getAuthToken());
            } else {
                newCart = updatedCart;
            }

            // The client is closed here and again in finally, so the close must tolerate being
            // called twice.
            MarketHelper.closeMarketClient(client);

            cartManager.updateCart(newCart);
            ret = newCart;

            // if there are items in the cart and this is a refresh, validate the checkout state
            if (refreshCart && newCart.getItems() != null && newCart.getItems().size() > 0) {
                new ValidateCheckoutRequest(cartManager, newCart.getCartVersionId(), false, false).execute();
            }

            if (callback != null) {
                // The callback is given cartManager.cart under cartLock, not newCart, so it sees
                // the managed copy.
                synchronized (cartManager.cartLock) {
                    callback.onSuccess(cartManager.cart);
                }
            }
        } catch (Exception e) {
            CartManager.LOG.error("error while changing cart", e);
            // finish() runs before onError, so the counters are already restored when the callback
            // fires.
            finish();
            if (callback != null) {
                callback.onError(e);
            }
            return null;
        } finally {
            if (client != null) {
                MarketHelper.closeMarketClient(client);
            }
        }
        finish();
        return ret;
    }

    /**
     * Computes the change in quantity for the user's cart based on the request parameters.
     * Sets {@link #limitExceeded limitExceeded} if the current cart together with the pending
     * requests and this change would exceed the maximum number of items, or if the requested
     * item quantity is too large.
     * Calculations are based off the locally held cart and not recomputed from the server side cart.
     * @return the change in item total for this request (could be negative if decreasing the quantity)
     */
    private int computeDelta() {
        // The cart may be null here. In that case only an add (action 0) yields a nonzero delta.
        final Cart cart = cartManager.cart;
        int itemCount = MarketHelper.getTotalQuantity(cart);

        int delta = 0;
        if (action == 0) {
            delta = 1;
        } else if (cart != null && item != null) {
            CartItem cartItem = MarketHelper.findItemBySku(cart.getItems(), item.getSku());
            if (cartItem != null) {
                // A set request for a SKU that is not in the cart leaves delta at 0.
                delta = item.getQuantity() - cartItem.getQuantity();
            }
        }

        baseCount = itemCount;
        // The total may not reach 10000 items. For example, 9998 in the cart plus one pending plus
        // one new add is 10000 and is rejected. A single quantity may not reach 32767.
        limitExceeded =
                (itemCount + cartManager.pendingRequests + delta) >= 10000 ||
                        (item != null && item.getQuantity() >= 32767);
        return delta;
    }

    /**
     * Undoes the counters raised in execute() and tells the listeners to end their modify state.
     */
    private void finish() {
        synchronized (cartManager.taskLock) {
            cartManager.tasksInProgress--;
        }

        cartManager.pendingRequests -= delta;

        List<CartItemListener> copy = new ArrayList<CartItemListener>();
        synchronized (cartManager.countListenerLock) {
            copy.addAll(cartManager.countListeners);
        }

        for (CartItemListener listener : copy) {
            listener.onCartCleared();
        }
    }
}
