/*
 * Bitmap LRU cache capped at 2097152 units, where each entry's size is the value that
 * MarketHelper.getBitmapSize returns for it, truncated to int.
 */
package com.evernote.market.shopwindow;

import android.graphics.Bitmap;

import com.evernote.market.offers.MarketHelper;

final class ThumbnailLruCache extends android.support.v4.util.LruCache {

  ThumbnailLruCache(ShopWindowManager viewManager) {
    super(2097152);
    this.viewManager = viewManager;
  }

  final ShopWindowManager viewManager;

  private static int bitmapSize(Bitmap bitmap) {
    return (int) MarketHelper.getBitmapSize(bitmap);
  }

  @Override
  protected final int sizeOf(Object key, Object obj) {
    return bitmapSize((Bitmap) obj);
  }
}
