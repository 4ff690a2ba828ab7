/*
 * Describes one image attachment by its content URI, file name, guid and resource URI, and decodes
 * a downsampled bitmap from it. Load tasks call loadBitmap from worker threads and put the result
 * in the thumbnail cache under the guid.
 */
package com.evernote.ui.airview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evernote.android.multishotcamera.ImageUtil;
import com.evernote.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

public class AttachmentImage {
    protected static final org.a.a.m log = LoggerFactory
            .getLogger(AttachmentImage.class.getName());
    /**
     * Content URI under the app's authority that is opened to read the image bytes.
     */
    public Uri uri;
    public String guid;
    public Uri resourceUri;
    public String fileName;
    private Context context;

    public AttachmentImage(Context context, Uri uri, String fileName, String guid, Uri resourceUri) {
        this.uri = uri;
        this.context = context;
        this.fileName = fileName;
        this.guid = guid;
        this.resourceUri = resourceUri;
    }

    /**
     * Returns null when the descriptor cannot be opened, the URI is null, the stream cannot be
     * opened, or decoding throws. Otherwise it returns a bitmap sampled down toward width ×
     * height. It never throws.
     */
    public final Bitmap loadBitmap(int width, int height) {
        Bitmap bitmap;
        ParcelFileDescriptor pdf = null;
        try {
            // Only used to check that the resource is available locally
            pdf = context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (Exception e) {
        }
        if (pdf != null) {
            try {
                pdf.close();
            } catch (IOException e) {
            }
            bitmap = null;
            InputStream metadataStream = null;
            InputStream bitmapStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the image dimensions into options, so no pixels are
                // allocated. RGB_565 halves memory per pixel compared with ARGB_8888 for the real
                // decode.
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                if (uri == null) {
                    log.a((Object) "loadBitmap():: attachment URI is null!");
                    return bitmap;
                }

                metadataStream = context.getContentResolver().openInputStream(uri);
                if (metadataStream == null) {
                    return bitmap;
                }
                BitmapFactory.decodeStream(metadataStream, null, options);

                // A second stream is opened because the first one has been read by the bounds-only
                // decode.
                bitmapStream = context.getContentResolver().openInputStream(uri);
                // Picks a sample size from the measured bounds and the requested size, then turns
                // off bounds-only mode so the next decode produces pixels.
                options.inSampleSize = ImageUtil.calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
            } catch (Exception e) {
                log.b((new StringBuilder()).append("loadBitmap():: decoding bitmap failed!")
                        .toString(), e);
            } finally {
                // Both streams are closed here whether decoding succeeded, returned early or
                // threw.
                try {
                    if (metadataStream != null) metadataStream.close();
                    if (bitmapStream != null) {
                        bitmapStream.close();
                    }
                } catch (IOException e) {
                    log.b("loadBitmap():: IOException while closing input streams", e);
                }
            }

            return bitmap;
        } else {
            // This branch is reached when the descriptor could not be opened.
            log.b((new StringBuilder()).append(
                    "loadImageAttachments()::couldn't download resource ").append(
                    fileName).append("!").toString());

            return null;
        }
    }

}
