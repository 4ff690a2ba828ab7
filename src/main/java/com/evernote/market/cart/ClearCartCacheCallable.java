/*
 * Resets CartManager's cart state, clears cart data while holding cartLock, then clears the
 * category and item maps while holding marketDataLock, and returns null. Each lock is held only
 * around its own clearing, so the two locks are never held at the same time here.
 */
package com.evernote.market.cart;

import java.util.concurrent.Callable;

/**
 * Clears cart and market id maps.
 * 
 */
final class ClearCartCacheCallable implements Callable {

  final CartManager cartManager;

  @Override
  public final Object call() {
    return clearCartCache();
  }

  ClearCartCacheCallable(CartManager cartManager) {
    this.cartManager = cartManager;
  }

  private Void clearCartCache() {
    CartManager.LOG.a("clearing cart cache...");

    // reset state
    CartManager.resetCartState(cartManager);

    // clear cart data
    synchronized (cartManager.cartLock) {
      CartManager.clearCartData(cartManager);
    }

    // clear market data
    synchronized (cartManager.marketDataLock) {
      CartManager.clearCategoryMap(cartManager);
      CartManager.clearItemMap(cartManager);
    }

    return null;
  }
}
