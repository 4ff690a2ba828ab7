package com.evernote.market.cart;

import com.evernote.commerce.CheckoutResult;
import com.evernote.service.commerce.CommerceService;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;

/**
 * Callable for fetching an order by id from the market service:
 * 
 * <ul>
 * <li>Call the market service with the item id.
 * <li>On a result, reset the cart state.
 * <li>Notify listeners.
 * </ul>
 */
final class CartItemCallable implements Callable {

  final CartManager cartManager;

  private long itemId;
  
  @Override
  public final Object call() {
    return execute();
  }

  public CartItemCallable(CartManager cartManager, long itemId) {
    this.cartManager = cartManager;
    this.itemId = itemId;
  }

  private CheckoutResult execute() {
    // call market and refresh cart
    CommerceService service = null;
    CheckoutResult result = null;

    try {
      service = MarketHelper.createMarketService(cartManager.account);
      // A null order means nothing changes and no listeners are notified.
      result = service.getOrder(cartManager.account.getAuthToken(), itemId);

      if (null != result) {
        // reset state
        CartManager.resetCartState(cartManager);

        // notify listeners
        CartManager.notifyCartListeners(cartManager);
      }
    } finally {
      // The client is closed even when getOrder throws; the exception reaches the caller.
      if (null != service) {
        MarketHelper.closeMarketClient(service);
      }
    }

    return result;
  }

}
