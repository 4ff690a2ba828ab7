/*
 * Thumbnails keyed by raw bytes: put, get and delete work per key, and flush, close and release
 * work on the whole store.
 */
package com.evernote.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Note thumbnails kept by note guid.
 */
public interface ThumbnailStore {
  boolean put(byte[] key, Bitmap bitmap);

  /**
   * The SQLite store ignores the context.
   */
  Bitmap get(Context context, byte[] key);

  boolean delete(byte[] key);

  void flush();

  void close();

  /** Lets go of the store's file so its folder can be moved. */
  void release();
}
