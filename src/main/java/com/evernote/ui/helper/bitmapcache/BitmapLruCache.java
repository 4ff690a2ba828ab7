/*
 * Caches bitmaps by string key in an access-ordered LinkedHashMap, so iteration starts at the
 * least recently used entry. put and remove keep a running size using sizeOf, which subclasses
 * override, and put then calls trimToSize. Trimming evicts from the eldest end once size exceeds
 * maxSize, and keeps going until size is at most maxSize minus a quarter of it. Hit, miss, put and
 * eviction counters are kept, and toString reports the hit rate.
 */
package com.evernote.ui.helper.bitmapcache;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

/**
 * LRU bitmap cache. map and size are guarded by this object's monitor. Size units come from
 * sizeOf.
 */
public class BitmapLruCache
{

    private static final m LOG = LoggerFactory.getLogger(BitmapLruCache.class.getSimpleName());
    private int evictionCount;
    private int hitCount;
    private final LinkedHashMap<String, BitmapEntry> map;
    private int maxSize;
    private int missCount;
    private int putCount;
    private int size;
    private int trimThreshold;

    /**
     * i is the limit in sizeOf units and must be positive; the threshold is a quarter of it with
     * integer division, so 100 gives 25 and 3 gives 0.
     */
    public BitmapLruCache(int i)
    {
        trimThreshold = 0;
        if(i <= 0)
        {
            throw new IllegalArgumentException("maxSize <= 0");
        } else
        {
            maxSize = i;
            // The final true selects access order: get and put move an entry to the tail, leaving
            // the least recently used entry at the head.
            map = new LinkedHashMap<String, BitmapEntry>(16, 0.75F, true);
            trimThreshold = maxSize / 4;
            return;
        }
    }

    /**
     * Rejects a negative size so the running total cannot be pushed below zero by a bad sizeOf.
     */
    private int safeSizeOf(String s, BitmapEntry bitmapentry)
    {
        int i = sizeOf(bitmapentry);
        if(i < 0)
            throw new IllegalStateException((new StringBuilder()).append("Negative size: ").append(s).append("=").append(bitmapentry).toString());
        else
            return i;
    }

    // Once the size exceeds the limit, evicts the eldest entries until a quarter of the limit is free again.
    private void trimToSize(int i)
    {
        // evicted counts units freed in this call; once nonzero, the return at size <= i no longer
        // applies and trimming goes on down to i - trimThreshold. Example: limit 100, threshold
        // 25, unit sizes and size 101, so entries are evicted until size is 75.
        int evicted = 0;
        do
        {
            BitmapEntry bitmapentry;
            synchronized(this)
            {
                // A negative size, or a nonzero size with an empty map, means sizeOf gave
                // different values for an entry when it was added and when it was taken out.
                if(size < 0 || map.isEmpty() && size != 0)
                    throw new IllegalStateException((new StringBuilder()).append(getClass().getName()).append(".sizeOf() is reporting inconsistent results!").toString());
                if(evicted == 0 && size <= i || map.isEmpty())
                    return;
                if(size <= i - trimThreshold)
                {
                    Log.d("++++++++++trimToSize()", "GC");
                    return;
                }
                // The head of the access-ordered map is the least recently used entry.
                Map.Entry<String, BitmapEntry> entry = map.entrySet().iterator().next();
                String s = entry.getKey();
                bitmapentry = entry.getValue();
                map.remove(s);
                int entrySize = safeSizeOf(s, bitmapentry);
                size -= entrySize;
                evicted += entrySize;
                evictionCount++;
            }
            if(bitmapentry != null)
            {
                Bitmap bitmap = bitmapentry.bitmap;
            }
        } while(true);
    }

    /**
     * Unlike get, this changes neither the recency order nor the hit and miss counters.
     */
    public final boolean containsKey(String s)
    {
        if(s == null)
        {
            throw new NullPointerException("key == null || value == null");
        } else
        {
            boolean flag;
            synchronized(this)
            {
                flag = map.containsKey(s);
            }
            return flag;
        }
    }

    /**
     * With -1 both the limit and the stop point lie below any size, so entries are evicted until
     * the map is empty.
     */
    public final void evictAll()
    {
        trimToSize(-1);
    }

    public final Bitmap get(String s)
    {
        Bitmap bitmap;
        BitmapEntry bitmapentry;
        if(s == null)
            throw new NullPointerException("key == null");
        synchronized(this)
        {
            // map.get also moves a found entry to the most recently used end.
            bitmapentry = map.get(s);
            if(bitmapentry != null)
            {
                bitmapentry.hitCount++;
                hitCount++;
                bitmap = bitmapentry.bitmap;
            } else
            {
                missCount++;
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Returns the bitmap previously stored under the same key, or null if there was none.
     */
    public final Bitmap put(String s, Bitmap bitmap)
    {
        BitmapEntry bitmapentry;
        int i;
        if(s == null || bitmap == null)
            throw new NullPointerException("key == null || value == null");
        bitmapentry = new BitmapEntry();
        bitmapentry.bitmap = bitmap;
        synchronized(this)
        {
            putCount++;
            // The new entry's size is added before the put and any replaced entry's size taken off
            // after, so replacing a key changes size by the difference.
            size = size + safeSizeOf(s, bitmapentry);
            bitmapentry = map.put(s, bitmapentry);
            if(bitmapentry != null)
                size -= safeSizeOf(s, bitmapentry);
        }
        if(bitmapentry != null && bitmapentry != null)
        {
            Bitmap bitmap1 = bitmapentry.bitmap;
        }
        // Trimming runs outside the lock; trimToSize takes it again for each eviction.
        trimToSize(maxSize);
        if(bitmapentry == null)
            i = 0;
        else
            i = 1;
        if(i != 0)
            bitmap = bitmapentry.bitmap;
        else
            bitmap = null;
        return bitmap;
    }

    /**
     * Returns the removed entry itself, not its bitmap, or null if the key was absent; eviction
     * counters are not touched.
     */
    public final BitmapEntry remove(String s)
    {
        BitmapEntry bitmapentry;
        if(s == null)
            throw new NullPointerException("key == null");
        synchronized(this)
        {
            bitmapentry = map.remove(s);
            if(bitmapentry != null)
                size -= safeSizeOf(s, bitmapentry);
        }
        if(bitmapentry != null && bitmapentry != null)
        {
            Bitmap bitmap = bitmapentry.bitmap;
        }
        return bitmapentry;
    }

    /**
     * One unit per entry, so in this class maxSize is an entry count.
     */
    protected int sizeOf(BitmapEntry bitmapentry)
    {
        return 1;
    }

    @Override
    public final synchronized String toString()
    {
        int i;
        int j;
        // The hit rate is an integer percent: 3 hits and 1 miss give 75, and no lookups give 0.
        i = hitCount + missCount;
        if(i != 0)
            j = (100 * hitCount) / i;
        else
            j = 0;
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", new Object[] {
            Integer.valueOf(maxSize), Integer.valueOf(hitCount), Integer.valueOf(missCount), Integer.valueOf(j)
        });
    }
}
