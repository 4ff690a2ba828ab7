/*
 * Asks the market service to estimate checkout cost for the current cart's version id. The cart
 * comes from the cache or, if none is cached, from a GetCartCallable run synchronously on the
 * calling thread, with no callback and no forced refresh. The market client is closed in finally,
 * so it is released even when the estimate call throws.
 */
package com.evernote.market.cart;

import com.evernote.commerce.Cart;
import com.evernote.commerce.CheckoutCost;
import com.evernote.service.commerce.CommerceService;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;

final class EstimateCheckoutCostCallable implements Callable {

  final CartManager cartManager;

  @Override
  public final Object call() {
    return estimateCheckoutCost();
  }

  EstimateCheckoutCostCallable(CartManager cartManager) {
    this.cartManager = cartManager;
  }

  private CheckoutCost estimateCheckoutCost() {
    CartManager.LOG.a("EstimateCheckoutCost() running...");

    // get the current cart
    Cart cart = cartManager.getCachedCart();
    // Without a cached cart there is no version id to send, so the cart is fetched from the server
    // first.
    if (null == cart) {
      // we don't have any cached data. go to the server.
      GetCartCallable request = new GetCartCallable(cartManager, null, /* forceRefresh= */
          false);
      cart = request.getCart();
    }

    CommerceService service = null;
    try {
      service = MarketHelper.createMarketService(cartManager.account);
      return service.estimateCheckoutCost(cartManager.account.getAuthToken(),
          cart.getCartVersionId());
    } finally {
      if (null != service) {
        MarketHelper.closeMarketClient(service);
      }
    }
  }

}
