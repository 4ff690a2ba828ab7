package com.evernote.skitchkit.models;

/**
 * A pixelated patch laid over the background; drawn like any other bitmap.
 */
public class SkitchDomPixelateBitmap extends SkitchDomBitmapImpl {
}
