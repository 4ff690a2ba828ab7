/*
 * Keeps one shared bitmap cache reachable only through a weak reference. getInstance returns the
 * live instance while something still holds it, and builds a new one once it has been collected.
 * Entries are weighed by their bitmap's byte size.
 */
package com.evernote.ui.helper;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class BitmapLruCache extends com.evernote.ui.helper.bitmapcache.BitmapLruCache
{
    protected static WeakReference<BitmapLruCache> instance = null;

    public static synchronized BitmapLruCache getInstance()
    {
        BitmapLruCache inst = (instance == null) ? null : instance.get();
        if (inst != null)
        {
            return inst;
        }

        final long memInfo = Runtime.getRuntime().maxMemory();

        // Capacity is a tenth of the heap limit, capped at 4 MiB. A 32 MiB heap gives 3,355,443
        // bytes, while a 64 MiB heap hits the 4,194,304 cap.
        final int cacheSize = (int)Math.min(memInfo / 10, 4 * 1024 * 1024);
        inst = new BitmapLruCache(cacheSize);
        instance = new WeakReference<BitmapLruCache>(inst);
        return inst;
    }

    private BitmapLruCache(int cacheSize)
    {
        super(cacheSize);
    }

    @Override
    protected final int sizeOf(final com.evernote.ui.helper.bitmapcache.BitmapEntry value)
    {
        final Bitmap bitmap = value == null ? null : value.bitmap;
        if (bitmap != null) {
            // Entries with no bitmap weigh zero.
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            return 0;
        }
    }

    @Override
    protected final void finalize()
    {
        Log.d("BitmapCache", "# GARBAGE COLLECTED #");
        try {
            super.finalize();
        } catch (Throwable th) {
        }
    }
}
