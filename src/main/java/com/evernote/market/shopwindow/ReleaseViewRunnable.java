/*
 * Runs as a background task that waits 60 seconds before releasing the market view cache. Then,
 * under the view manager's lock, it clears the local cache and evicts images only if refCount is
 * not above zero. In every outcome, including an exception, it sets cacheThreadLaunched back to
 * false under the same lock.
 */
package com.evernote.market.shopwindow;

final class ReleaseViewRunnable implements Runnable {

  ReleaseViewRunnable(ShopWindowManager viewManager) {
    this.viewManager = viewManager;
  }

  final ShopWindowManager viewManager;

  @Override
  public final void run() {
    try {
      ShopWindowManager.LOG.a((Object) "releaseMarketView:thread sleeping");
      try {
        // wait before clearing the local cache in case the market view is used again
        Thread.sleep(60000L);
      } catch (Exception ex) {
        // ignored
      }
      ShopWindowManager.LOG.a((Object) "releaseMarketView:thread slept");
      // Holding the manager's monitor keeps the refCount check and the cache removal together.
      synchronized (viewManager) {
        if (viewManager.refCount > 0) {
          ShopWindowManager.LOG.a((Object) ("releaseMarketView:not clearing local cache,market view being used again: refCount = " + viewManager.refCount));
        } else {
          ShopWindowManager.LOG.a((Object) "releaseMarketView:removing cache");
          viewManager.removeCache(false);
          ShopWindowManager.LOG.a((Object) "cleaning up image cache");
          viewManager.evictImageCache();
          ShopWindowManager.LOG.a((Object) "market view ref count = 0");
          viewManager.refCount = 0;
        }
        viewManager.cacheThreadLaunched = false;
      }
    } catch (Exception e) {
      synchronized (viewManager) {
        viewManager.cacheThreadLaunched = false;
      }
      ShopWindowManager.LOG.b("releaseMarketView:thread", e);
    }
  }
}
