/*
 * Chooses the writer by compression format: JPEG gets JpegContainerWriter, and every other value,
 * including null, gets PngContainerWriter.
 */
package com.evernote.skitchkit.container;

import android.graphics.Bitmap;

/**
 * Factory class to create the right implementation of ContainerWriter for a given image format
 */
public final class ContainerWriterFactory {

    /**
     * Returns the right implementation of ContainerWriter, depending on the image format -- PNG
     * or JPEG
     */
    public static ContainerWriter createWriter(final Bitmap.CompressFormat format) {
        return (format == Bitmap.CompressFormat.JPEG) ? new JpegContainerWriter() : new PngContainerWriter();
    }



}
