/*
 * A node for a raster image: its frame in document space, an optional crop, the loaded pixels, and
 * a flag that says when the image file must be written again.
 */
package com.evernote.skitchkit.models;

import android.graphics.Bitmap;

import com.evernote.skitchkit.graphics.FitMatrix;

/**
 * A raster image in the document; its pixels are kept in a file named by the bitmap's guid.
 */
public interface SkitchDomBitmap extends SkitchDomNode {

    /**
     * The type tag that SkitchDomBitmapImpl stores in its type field.
     */
    String TYPE = "Bitmap";

    SkitchDomRect getFrame();

    void setFrame(SkitchDomRect frame);

    Bitmap getBitmap();

    void setBitmap(Bitmap bitmap);

    /** Where the pixels are kept: a URI whose path names the image file. */
    String getUri();

    /** The part of the frame to show, or null for all of it. */
    SkitchDomRect getCropRect();

    void setCropRect(SkitchDomRect crop);

    /** True when the pixels changed and the image file must be written again. */
    boolean isNeedingRewriting();

    void setNeedingRewriting(boolean needed);

    /** Maps frame coordinates onto the bitmap's pixels. */
    FitMatrix getFrameToBitmapMatrix();
}
