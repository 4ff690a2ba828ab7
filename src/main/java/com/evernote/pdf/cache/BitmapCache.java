/*
 * Memory cache of page bitmaps keyed per document file and page, backed by a BitmapLruCache
 * limited to 5242880 bytes of pixel data.
 */
package com.evernote.pdf.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.evernote.pdf.PdfDocument;

import java.io.File;

public final class BitmapCache {
  private LruCache<String, Bitmap> lruCache;

  public BitmapCache(Context context) {
    File diskCacheDir = context.getCacheDir();
    new File(diskCacheDir, "pdfDiskCache.cache");
    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    lruCache = new BitmapLruCache(this);
  }

  public final Bitmap getBitmap(PdfDocument document, int pageIndex) {
    final String key = createKey(document, pageIndex);
    return lruCache.get(key);
  }

  /**
   * Joins the file's absolute path with the page index and keeps that string's hash as the key;
   * e.g. /x/doc.pdf and page 3 hash the text /x/doc.pdf3. With no document or no file the key is
   * null.
   */
  private static String createKey(PdfDocument document, int pageIndex) {
    String key = null;
    if (document != null && document.getFile() != null) {
      StringBuilder keyBuilder =
          new StringBuilder().append(document.getFile().getAbsolutePath()).append(pageIndex);
      key = String.valueOf(keyBuilder.toString().hashCode());
    }
    return key;
  }

  public final void putBitmap(PdfDocument document, int pageIndex, Bitmap bitmap) {
    final String key = createKey(document, pageIndex);
    if (lruCache != null) lruCache.put(key, bitmap);
  }
}
