package com.evernote.pdf.cache;

import android.graphics.Bitmap;
import android.support.v4.c.c;

/**
 * Sized in bytes, not entries: the capacity is a byte budget and each bitmap counts by its pixel
 * memory.
 */
final class BitmapLruCache extends c<String, Bitmap> {
  final BitmapCache cache;

  BitmapLruCache(BitmapCache bitmapCache) {
    // 5 MB
    super(5242880);
    cache = bitmapCache;
  }

  @Override
  protected final void a(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
    super.a(evicted, key, oldValue, newValue);
  }

  @Override
  protected final int c(Bitmap bitmap) {
    return getBitmapSize(bitmap);
  }

  private static int getBitmapSize(Bitmap bitmap) {
    // For example a 600 by 800 ARGB_8888 bitmap has 2400 row bytes, giving 1920000 bytes, so about
    // two fit.
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
}
