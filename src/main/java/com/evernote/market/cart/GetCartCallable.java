package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.market.featurette.FeaturetteCache;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;

/**
 * Callable for fetching the cart:
 * 
 * <ul>
 * <li>Unless a refresh is forced, return the cached cart if there is one.
 * <li>Count the operation as in progress.
 * <li>Fetch the cart from the market service.
 * <li>If the cart's country doesn't match the current one, clear cached market
 * data and fetch the cart for the current locale.
 * <li>Load market data if it isn't cached.
 * <li>Notify listeners and the callback.
 * </ul>
 */
final class GetCartCallable implements Callable {

  final CartManager cartManager;

  private CartCallback callback;

  /**
   * Both defaults are replaced by every constructor.
   */
  private boolean forceRefresh = true;
  private boolean notifySuccess = true;
  
  @Override
  public final Object call() {
    return getCart();
  }

  public GetCartCallable(
      CartManager cartManager,
      CartCallback callback,
      boolean forceRefresh) {
    // The three-argument form always notifies the callback on success.
    this(cartManager, callback, true, forceRefresh);
  }

  public GetCartCallable(
      CartManager cartManager,
      CartCallback callback,
      boolean notifySuccess,
      boolean forceRefresh) {
    this.cartManager = cartManager;
    this.callback = callback;
    this.notifySuccess = notifySuccess;
    this.forceRefresh = forceRefresh;
  }

  /**
   * Returns the cached cart unless a refresh is forced or nothing is cached;
   * otherwise fetches the latest cart from the market service. This method is
   * synchronous.
   * 
   * @return The cart, or null if it couldn't be fetched.
   */
  public final Cart getCart() {
    Cart cart = null;

    CartManager.LOG.a("GetCartRequest() running...");

    if (!forceRefresh) {
      // try to return cached data if it was already fetched
      cart = cartManager.getCachedCart();
      if (null != cart) {
        if (null != callback) {
          synchronized (cartManager.cartLock) {
            // The callback gets the shared cart field under cartLock, not the local copy.
            callback.onSuccess(cartManager.cart);
          }
        }
        return cart;
      }
    }

    // go to server
    Exception error = null;
    CommerceService service = null;
    synchronized (cartManager.taskLock) {
      // The task count is raised before any network work so hasPendingTasks reports true during
      // the fetch. Every path below reaches the decrement, because exceptions are caught.
      cartManager.tasksInProgress++;
    }

    try {
      // call the network to get the latest cart
      service = MarketHelper.createMarketService(cartManager.account);

      cart = service.getCart(cartManager.account.getAuthToken());

      // if the cart's country doesn't match the current one, fetch the cart
      // again for the current locale
      String cartCountry = cart.getRequestCountry();
      String currentCountry = FeaturetteCache.getInstance().getCountry();

      // A null country counts as a mismatch and forces the per-locale fetch.
      if (null == cartCountry || !cartCountry.equals(currentCountry)) {
        CartManager.LOG.a("cart country mismatch... was: " + cart.getRequestCountry() + ", now: "
                          + currentCountry);

        // clear cached market data
        synchronized (cartManager.marketDataLock) {
          CartManager.clearCategoryMap(cartManager);
          CartManager.clearItemMap(cartManager);
        }

        cart = service.getCartForLocale(
            cartManager.account.getAuthToken(),
            currentCountry,
            FeaturetteCache.getInstance().getLanguage());
      }

      //
      // pre-fetch item data if we don't already have it
      //
      synchronized (cartManager.marketDataLock) {
        // Market data is loaded only if either map is missing, so repeated fetches don't reload
        // it.
        if (null == cartManager.categoryByItemId || null == cartManager.itemsById) {
          CartManager.updateMarketData(cartManager, false);
        }
      }

    } catch (Exception ex) {
      error = ex;
    } finally {
      if (null != service) {
        MarketHelper.closeMarketClient(service);
      }
    }

    synchronized (cartManager.taskLock) {
      cartManager.tasksInProgress--;
    }

    // After a failed locale refetch, cart may still hold the first response, but error being set
    // sends it to onError. The method still returns that cart.
    if (null != cart && null == error) {
      CartManager.LOG.a("notifying...");
      CartManager.notifyCartUpdated(cartManager, cart);
      if (null != callback && this.notifySuccess) {
        synchronized (cartManager.cartLock) {
          callback.onSuccess(cartManager.cart);
        }
      }
      CartManager.LOG.a("done notifying...");
    } else {
      if (null != callback) {
        // error may be null here if getCartForLocale returned null without throwing.
        callback.onError(error);
      }
    }

    return cart;
  }
}
