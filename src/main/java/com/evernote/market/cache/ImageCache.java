/*
 * Cache contract for images keyed by byte arrays, storing either raw bytes or Bitmaps, with
 * removal, membership tests, and clear, trim, size and maxSize for managing capacity.
 */
package com.evernote.market.cache;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ImageCache {

    public void putBytes(final byte[] imageKey, final byte[] imageBytes)
            throws IOException;

    public byte[] getBytes(final byte[] imageKey) throws IOException;

    public void putBitmap(final byte[] imageKey, final Bitmap imageBytes)
            throws IOException;

    public Bitmap getBitmap(final byte[] imageKey) throws Exception;

    public void clear();

    public void trim();

    public int size();

    public int maxSize();
    
    public void remove(byte[] key);
    
    public boolean contains(final byte[] key);
}
