/*
 * Holds the single shared ShopWindowManager, created when this class first loads.
 */
package com.evernote.market.shopwindow;

final class ShopWindowCacheHolder {

  static final ShopWindowManager cache = new ShopWindowManager();
}
