/*
 * Parses one closed subpath of absolute SVG path data into a filled icon path and shifts it by the
 * base class's (-38, -50) transform. getView and getPath return that same builder and its path.
 */
package com.evernote.skitchkit.shapes.icons;

import android.graphics.Path;

import com.evernote.skitchkit.views.PathBuilder;

public final class CheckStamp extends FilledStampShape
{
    public CheckStamp()
    {
        builder = new PathBuilder();

        builder.parseSvgPath(
                "M 35.769 58.762 C 35.169 58.762" +
                        " 34.596 58.518 34.183 58.083 L 28.088" +
                        " 51.689 C 27.253 50.812 27.286 49.426" +
                        " 28.162 48.591 C 29.038 47.755 30.426 47.79" +
                        " 31.259 48.665 L 35.768 53.395 L 46.706 41.916" +
                        " C 47.541 41.041 48.928 41.007 49.804 41.841" +
                        " C 50.679 42.676 50.714 44.062 49.878 44.938" +
                        " L 37.354 58.083 C 36.94 58.516 36.367 58.762 35.769 58.762 Z ");

        // The superclass constructor has already created transform. For example, the start point
        // (35.769, 58.762) becomes (-2.231, 8.762).
        builder.transform(transform);
    }

    public final PathBuilder getView()
    {
        return builder;
    }

    public final Path getPath()
    {
        return builder.getPath();
    }

    private PathBuilder builder;
}
