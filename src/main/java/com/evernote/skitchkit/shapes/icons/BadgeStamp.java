/*
 * Builds a filled icon outline from explicit moveTo and cubicTo calls and closes it. It then
 * shifts the outline by its own (-9, -9) matrix, not by the (-38, -50) base transform that the
 * SVG-based stamps use. getView and getPath return that same builder and its path.
 */
package com.evernote.skitchkit.shapes.icons;

import android.graphics.Matrix;
import android.graphics.Path;

import com.evernote.skitchkit.views.PathBuilder;

public final class BadgeStamp extends FilledStampShape
{
    public BadgeStamp()
    {
        builder = new PathBuilder();

        // Each cubicTo gives two control points and an end point, and continues from the end of
        // the previous segment.
        builder.moveTo(5.052f, 5.498f);
        builder.cubicTo(5.566f, 5.506f, 5.99f, 5.379f, 6.337f, 5.104f);
        builder.cubicTo(6.743f, 4.782f, 7.143f, 4.433f, 7.478f, 4.04f);
        builder.cubicTo(9.035f, 2.202f, 10.828f, 0.712f, 13.230f, 0.144f);
        builder.cubicTo(15.627f, -0.424f, 18.348f, 0.754f, 19.486f, 2.833f);
        builder.cubicTo(20.033f, 3.833f, 20.083f, 4.913f, 19.919f, 6.021f);
        builder.cubicTo(19.730f, 7.283f, 19.229f, 8.417f, 18.490f, 9.445f);
        builder.cubicTo(17.855f, 10.332f, 17.165f, 11.177f, 16.523f, 12.059f);
        builder.cubicTo(15.530f, 13.422f, 14.711f, 14.877f, 14.260f, 16.519f);
        builder.cubicTo(14.101f, 17.100f, 14.084f, 17.689f, 14.133f, 18.287f);
        builder.cubicTo(14.149f, 18.467f, 14.142f, 18.653f, 14.112f, 18.834f);
        builder.cubicTo(14.036f, 19.328f, 13.688f, 19.635f, 13.184f, 19.676f);
        builder.cubicTo(12.662f, 19.717f, 12.155f, 19.615f, 11.667f, 19.441f);
        builder.cubicTo(9.669f, 18.719f, 7.725f, 17.881f, 5.907f, 16.764f);
        builder.cubicTo(4.469f, 15.879f, 3.155f, 14.850f, 2.046f, 13.573f);
        builder.cubicTo(0.982f, 12.348f, 0.207f, 10.973f, 0.041f, 9.331f);
        builder.cubicTo(-0.174f, 7.174f, 0.410f, 5.275f, 2.034f, 3.781f);
        builder.cubicTo(2.939f, 2.947f, 4.008f, 2.617f, 5.231f, 2.937f);
        builder.cubicTo(5.389f, 2.978f, 5.545f, 3.042f, 5.694f, 3.115f);
        builder.cubicTo(6.106f, 3.314f, 6.383f, 3.624f, 6.421f, 4.096f);
        builder.cubicTo(6.460f, 4.584f, 6.183f, 4.906f, 5.804f, 5.142f);
        builder.cubicTo(5.586f, 5.279f, 5.336f, 5.365f, 5.052f, 5.498f);
        // The last cubic already ends at the start point (5.052, 5.498). Closing marks the subpath
        // as closed for filling and stroking.
        builder.close();

        // Only this shift is applied, and the inherited transform is not. For example, the start
        // point (5.052, 5.498) becomes (-3.948, -3.498).
        Matrix m1 = new Matrix();
        m1.postTranslate(-9.0f, -9.0f);

        builder.transform(m1);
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
