/*
 * Reads an image's EXIF orientation tag through a ContentResolver and turns it into a clockwise
 * rotation in degrees. read returns an instance that holds the orientation and rotation, for
 * callers that rotate while drawing. rotate reads the tag again for the given URI and applies it
 * to a bitmap that is already decoded. Each read opens a new stream over the content.
 */
package com.evernote.skitchkit.imaging;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class ExifRotation
{
    /**
     * Reads the EXIF orientation from the URI's content (a file or a provider's). A missing tag
     * counts as ORIENTATION_NORMAL, which gives 0 degrees.
     */
    public static ExifRotation read(ContentResolver resolver, Uri uri) throws IOException
    {
        ExifRotation ref = new ExifRotation();

        ref.exif = exifOf(resolver, uri);
        ref.orientation = ref.exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        ref.rotation = degreesFor(ref.orientation);
        return ref;
    }

    /**
     * Returns null if the URI or the bitmap is null. Otherwise it returns either the input bitmap
     * itself or a new rotated bitmap, so callers compare references to decide whether to recycle
     * the input. The instance's fields are overwritten with the values for this URI.
     */
    public final Bitmap rotate(ContentResolver resolver, Uri uri, Bitmap bitmap) throws IOException
    {
        if (uri != null && bitmap != null)
        {
            exif = exifOf(resolver, uri);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = degreesFor(orientation);

            Matrix matrix = new Matrix();

            if (orientation != 0.0f)
            {
                matrix.preRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            return bitmap;
        }

        return null;
    }

    private static ExifInterface exifOf(ContentResolver resolver, Uri uri) throws IOException
    {
        // try-with-resources closes the stream after ExifInterface has read the tags from it.
        try (InputStream in = resolver.openInputStream(uri))
        {
            return new ExifInterface(in);
        }
    }

    /**
     * Only the three pure-rotation codes give a nonzero angle. Normal, undefined and the flip or
     * transpose codes all give 0, so mirrored orientations are not corrected.
     */
    private static int degreesFor(int orientation)
    {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }

        return 0;
    }

    public final int getOrientation()
    {
        return orientation;
    }

    public final int getRotation()
    {
        return rotation;
    }

    /**
     * All three fields are filled by read or rotate. Before either call, orientation and rotation
     * are 0.
     */
    private ExifInterface exif;
    private int orientation;
    private int rotation;
}
