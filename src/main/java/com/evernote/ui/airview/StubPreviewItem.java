/*
 * Placeholder grid cell with no attachment, cache or activity. It always shows the fragment's stub
 * drawable.
 */
package com.evernote.ui.airview;

import android.graphics.drawable.Drawable;
import android.view.View;

final class StubPreviewItem extends PreviewItem {

    final AirViewFragment fragment;

    public StubPreviewItem(AirViewFragment fragment)
    {
        // Attachment and cache are null, so this class overrides every base method that would use
        // them.
        super(null, null, null, "stub", null);
        this.fragment = fragment;
    }

    @Override
    public final boolean loadBitmapIntoCache(int width, int height)
    {
        // Nothing to load, so this reports success right away.
        return true;
    }

    @Override
    public final Drawable getDrawable()
    {
        return fragment.stubDrawable;
    }

    @Override
    protected final View.OnClickListener createClickListener()
    {
        return new StubClickListener(this);
    }

}
