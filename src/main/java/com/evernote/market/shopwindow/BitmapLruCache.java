package com.evernote.market.shopwindow;

import android.graphics.Bitmap;

import com.evernote.market.offers.MarketHelper;

final class BitmapLruCache extends android.support.v4.util.LruCache {

  BitmapLruCache(ShopWindowManager viewManager) {
    // The size limit is 2097152 bytes (2 MB), measured in the units that sizeOf() returns.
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
