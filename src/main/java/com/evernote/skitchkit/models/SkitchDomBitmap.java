package com.evernote.skitchkit.models;

import android.graphics.Bitmap;

/**
 * A raster image in the document; its pixels are kept in a file named by the bitmap's guid.
 */
public interface SkitchDomBitmap extends SkitchDomNode {

    String TYPE = "Bitmap";

    SkitchDomRect getFrame();

    void setFrame(SkitchDomRect frame);

    Bitmap getBitmap();

    void setBitmap(Bitmap bitmap);
}
