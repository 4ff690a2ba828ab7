/*
 * A bitmap node that differs from SkitchDomBitmapImpl only in the type string "Pixelation" it sets
 * when built.
 */
package com.evernote.skitchkit.models;

/**
 * A pixelated patch laid over the background; drawn like any other bitmap.
 */
public class SkitchDomPixelateBitmap extends SkitchDomBitmapImpl {
    /** The type EngrainPixelateTask looks for when it burns the patch into the picture on save. */
    public SkitchDomPixelateBitmap() {
        this.type = "Pixelation";
    }
}
