/*
 * Map overlay item that keeps an extra integer size alongside its point, snippet and URL; its
 * onTap hook does nothing.
 */
package com.evernote.ui.maps.amazon;

import android.app.Activity;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.OverlayItem;

public class EvernoteOverlayItem extends OverlayItem {
    int mSize;

    public EvernoteOverlayItem(GeoPoint p, String snippet, String sourceUrl, int size) {
        super(p, snippet, sourceUrl);
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }

    public void onTap(Activity activity) {
    }
}
