package com.evernote.ui.gallery;

import android.graphics.Bitmap;

import com.evernote.logging.LoggerFactory;

/**
 * Bitmap cache limited by byte size rather than entry count.
 */
public class BitmapLruCache<K, V> extends android.support.v4.util.LruCache<K, V> {
  private static final org.a.a.m LOG = LoggerFactory.getLogger(BitmapLruCache.class);

  public BitmapLruCache() {
    // Capacity of 4194304 bytes, that is 4 MB.
    super(4194304);
  }

  // Recycles a bitmap once it is removed or replaced, unless it was re-inserted as the new value.
  // Evicted bitmaps are left to the garbage collector, since a view may still be drawing them.
  @Override
  protected final void entryRemoved(boolean z, K k, V v, V v2) {
    // Skips recycling when the old value is the same object as its replacement, which is still in
    // use.
    if (!(z || v == null || !(v instanceof Bitmap) || v2 == v)) {
      Bitmap bitmap = (Bitmap) v;
      if (!bitmap.isRecycled()) {
        bitmap.recycle();
      }
    }
  }

  // Entry size in bytes.
  @Override
  protected final int sizeOf(K k, V v) {
    // Row bytes times height gives the pixel buffer size; for example 400 bytes by 300 rows counts
    // as 120000.
    return (v == null || !(v instanceof Bitmap)) ? 0 : ((Bitmap) v).getRowBytes()
        * ((Bitmap) v).getHeight();
  }
}
