/*
 * The vector node contract: a path string, line width, stroke and fill colors, and an Android Path
 * and a center worked out for drawing.
 */
package com.evernote.skitchkit.models;

import android.graphics.Path;

/**
 * A shape drawn from an SVG path string.
 */
public interface SkitchDomVector extends SkitchDomNode {

    /**
     * An interface constant, so it is implicitly public, static and final.
     */
    String TYPE = "Vector";

    String getPath();

    void setPath(String path);

    float getLineWidth();

    void setLineWidth(float lineWidth);

    SkitchDomColor getStrokeColor();

    void setStrokeColor(SkitchDomColor color);

    SkitchDomColor getFillColor();

    void setFillColor(SkitchDomColor color);

    Path getAndroidPath();

    SkitchDomPoint getCenter();
}
