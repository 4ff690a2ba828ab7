/*
 * Holds one cached bitmap and how often the cache returned it.
 */
package com.evernote.ui.helper.bitmapcache;

import android.graphics.Bitmap;

public final class BitmapEntry
{

    public Bitmap bitmap;
    int hitCount;

    public BitmapEntry()
    {
        hitCount = 0;
    }
}
