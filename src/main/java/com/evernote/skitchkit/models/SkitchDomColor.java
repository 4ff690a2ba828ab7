/*
 * Stores a colour as four float channels and converts it to and from Android's packed ARGB int. It
 * matches a colour against the StrokeColor palette by exact value.
 */
package com.evernote.skitchkit.models;

import android.graphics.Color;

import com.evernote.skitchkit.model.StrokeColor;

import java.io.Serializable;

/**
 * A colour as red, green, blue and alpha channels, each a fraction from 0 to 1.
 */
public class SkitchDomColor implements Serializable {

    private float red;
    private float green;
    private float blue;
    private float alpha;

    /**
     * Leaves every channel at 0, which argb() turns into 0, transparent black.
     */
    public SkitchDomColor() {
    }

    /**
     * Example: 0x80FF0000 gives red 1, green 0, blue 0 and alpha 128/255, about 0.502.
     */
    public SkitchDomColor(int argb) {
        red = Color.red(argb) / 255f;
        green = Color.green(argb) / 255f;
        blue = Color.blue(argb) / 255f;
        alpha = Color.alpha(argb) / 255f;
    }

    public SkitchDomColor(StrokeColor color) {
        this(color.getArgb());
    }

    public int argb() {
        // Each channel is rounded back onto 0..255. 0.502 x 255 is 128.01, which rounds to 128, so
        // an int colour survives the round trip.
        return Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255),
                Math.round(blue * 255));
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * The palette colour with the same argb value, or null when none matches.
     */
    public StrokeColor fromSkitchDomColor() {
        for (StrokeColor c : StrokeColor.values()) {
            // Alpha is part of the match, so a half-transparent red matches only a palette entry
            // with that same alpha.
            if (c.getArgb() == argb()) {
                return c;
            }
        }
        return null;
    }
}
