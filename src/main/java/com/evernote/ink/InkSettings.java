/*
 * Default pen color and round brush of width 3, applied to the canvas before drawInk picks
 * per-stroke brushes.
 */
package com.evernote.ink;

import com.evernote.brush.KernelSource;
import com.evernote.brush.RoundBrush;

/**
 * Render settings
 *
 */
public final class InkSettings {

    public KernelSource paint;

    public int penColor;

    public InkSettings() {
        paint = RoundBrush.getInstance(3);
        penColor = 0xFFFF0000;
    }
}
