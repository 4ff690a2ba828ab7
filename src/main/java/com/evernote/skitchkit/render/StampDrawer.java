package com.evernote.skitchkit.render;

import android.graphics.RectF;

import com.c.c.f.bw;
import com.evernote.skitchkit.models.SkitchDomStamp;

public interface StampDrawer
{
    /**
     * Draws one stamp into the given bounds at the given width.
     */
    public void drawStamp(bw context, SkitchDomStamp stamp, RectF bounds, float width);
}
