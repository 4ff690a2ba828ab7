/*
 * Decodes an image at a URI into a bitmap, either as 32-bit ARGB or as 16-bit RGB_565.
 */
package com.evernote.skitchkit.imaging;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface BitmapLoader
{
    public Bitmap loadArgb(Uri uri) throws IOException;

    public Bitmap loadRgb565(Uri uri) throws IOException;
}
