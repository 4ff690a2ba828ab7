/*
 * LRU map from cache key to Bitmap whose capacity counts bytes, because each entry weighs its row
 * bytes times its height.
 */
package com.evernote.pdf.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
  final BitmapCache cache;

  BitmapLruCache(BitmapCache bitmapCache) {
    // 5 MB
    super(5242880);
    cache = bitmapCache;
  }

  @Override
  protected final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
    super.entryRemoved(evicted, key, oldValue, newValue);
  }

  @Override
  protected final int sizeOf(String key, Bitmap bitmap) {
    return getBitmapSize(bitmap);
  }

  private static int getBitmapSize(Bitmap bitmap) {
    // A 200x280 ARGB_8888 bitmap has 800 row bytes, so 224000 bytes; 23 of those fit in 5242880.
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
}
