/*
 * Sniffs whether a content Uri holds PNG or JPEG from one read of up to 20 bytes at the start of
 * the stream. It reports PNG when the first eight bytes equal PNG_SIGNATURE, JPEG when the text
 * contains "jfif" or "exif", and otherwise an ImageFormat with a null format. An empty stream
 * throws IOException instead.
 */
package com.evernote.skitchkit.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Utility class to detect the format of an image file from its first bytes.
 */
public final class ImageFormatDetector {

    private static final byte[] PNG_SIGNATURE = new byte[] {-119, 80, 78, 71, 13, 10, 26, 10};

    private final Context context;

    public ImageFormatDetector(final Context context) {
        this.context = context;
    }

    public final ImageFormat detectFormat(final Uri uri) throws IOException {

        // Read the first bytes of the file, failing on an empty stream
        InputStream in = null;
        byte[] bytes0 = new byte[20];
        int bytesRead = 0;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A single read can return fewer than 20 bytes. The count is passed on so short reads
            // fail the length checks below.
            bytesRead = in.read(bytes0);
            if (bytesRead == -1) {
                throw new IOException("Trying to read from 0 byte stream");
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }

        // Copies the first eight bytes so that Arrays.equals compares arrays of the same length as
        // the signature.
        final byte[] bytes1 = new byte[8];
        System.arraycopy(bytes0, 0, bytes1, 0, 8);

        // Assemble results
        return isPngSignature(bytes1, bytesRead)
                ? new ImageFormat(Bitmap.CompressFormat.PNG) : isJpegHeader(bytes0, bytesRead)
                ? new ImageFormat(Bitmap.CompressFormat.JPEG)
                // null indicates neither PNG nor JPEG
                : new ImageFormat(null);
    }

    private static boolean isPngSignature(final byte[] bytes, int length) {
        return (length >= 8) && Arrays.equals(bytes, PNG_SIGNATURE);
    }

    /**
     * Requires exactly 20 bytes read, so a 15-byte read is never JPEG even if it contains "JFIF".
     * The marker may sit anywhere in those bytes and matches ignoring case.
     */
    private static boolean isJpegHeader(final byte[] bytes, int length) {
        final String headerString = new String(bytes).toLowerCase();
        return (length == 20)
                && (headerString.contains("jfif") || headerString.contains("exif"));
    }


}
