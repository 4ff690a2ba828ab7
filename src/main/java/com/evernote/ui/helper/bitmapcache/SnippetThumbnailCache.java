/*
 * A shared BitmapLruCache whose size unit is bytes. getInstance keeps only a WeakReference to it,
 * so the cache lives only while some caller holds it, and once it is collected the next call
 * builds a new, empty one. The limit is a tenth of the VM's maximum heap, capped at 0x400000 below
 * API level 14.
 */
package com.evernote.ui.helper.bitmapcache;

import android.graphics.Bitmap;
import android.os.Build;

import java.lang.ref.WeakReference;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class SnippetThumbnailCache extends BitmapLruCache
{

    private static final m LOG = LoggerFactory.getLogger(SnippetThumbnailCache.class.getSimpleName());
    protected static WeakReference<SnippetThumbnailCache> instanceRef = null;

    public SnippetThumbnailCache(int i)
    {
        super(i);
    }

    public static synchronized SnippetThumbnailCache getInstance()
    {
        SnippetThumbnailCache snippetthumbnailcache;
        int i;
        // The method is synchronized on the class, so concurrent callers get the same instance
        // while it is alive.
        if(instanceRef == null)
            snippetthumbnailcache = null;
        else
            snippetthumbnailcache = instanceRef.get();
        if(snippetthumbnailcache == null)
        {
            long l = Runtime.getRuntime().maxMemory();
            if(Build.VERSION.SDK_INT < 14)
                i = Math.min((int)(l / 10), 0x400000);
            else
                i = (int)(l / 10);
            LOG.a((Object)(new StringBuilder()).append("Creating snippet thumbnail cache of size=").append(i).toString());
            snippetthumbnailcache = new SnippetThumbnailCache(i);
            instanceRef = new WeakReference<SnippetThumbnailCache>(snippetthumbnailcache);
        }
        return snippetthumbnailcache;
    }

    @Override
    protected final int sizeOf(BitmapEntry bitmapentry)
    {
        int i;
        Bitmap bitmap;
        if(bitmapentry == null)
            bitmap = null;
        else
            bitmap = bitmapentry.bitmap;
        // A missing entry or bitmap counts as 0 bytes; otherwise the size is row bytes times
        // height, e.g. 100 rows of 400 bytes give 40000.
        if(bitmapentry == null || !(bitmap instanceof Bitmap))
        {
            i = 0;
        } else
        {
            int j = bitmap.getRowBytes();
            i = bitmap.getHeight() * j;
        }
        return i;
    }

    @Override
    protected void finalize()
    {
        // Logs when the collector finalizes the cache; anything thrown by super.finalize is
        // ignored.
        LOG.a((Object)"# GARBAGE COLLECTED #");
        try
        {
            super.finalize();
        }
        catch(Throwable throwable) { }
    }

}
