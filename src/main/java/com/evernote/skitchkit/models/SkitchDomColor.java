package com.evernote.skitchkit.models;

import android.graphics.Color;

import com.evernote.skitchkit.model.StrokeColor;

import java.io.Serializable;

/**
 * A colour as red, green, blue and alpha channels, each 0 to 255.
 */
public class SkitchDomColor implements Serializable {

    private int red;
    private int green;
    private int blue;
    private int alpha;

    public SkitchDomColor() {
    }

    public SkitchDomColor(int argb) {
        red = Color.red(argb);
        green = Color.green(argb);
        blue = Color.blue(argb);
        alpha = Color.alpha(argb);
    }

    public SkitchDomColor(StrokeColor color) {
        this(color.getArgb());
    }

    public int argb() {
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * The palette colour with the same argb value, or null when none matches.
     */
    public StrokeColor fromSkitchDomColor() {
        for (StrokeColor c : StrokeColor.values()) {
            if (c.getArgb() == argb()) {
                return c;
            }
        }
        return null;
    }
}
