/*
 * Builds small bitmaps for media-store items, video files and cached attachments, choosing the
 * source by the kind of URI. getThumbBitmap uses media-store thumbnails for image and video URIs
 * and a decoded frame for video files. For attachments, the cached mime type chooses between
 * getScaledThumbBitmap and a frame from MediaMetadataRetriever. Both decode paths share one static
 * 32 KB buffer as the decoder's temporary storage. getThumbBitmap logs any exception or error
 * instead of throwing it.
 */
package com.evernote.util.ossupport;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.UiHelper;

import java.io.IOException;
import java.io.InputStream;

public class ThumbnailHelper {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(ThumbnailHelper.class.getSimpleName());

    private static ThumbnailHelper sInstance = null;

    /**
     * Decode buffer shared by all thumbnail decodes
     */
    private static byte[] mDecodeBuffer = new byte[32768];

    public static synchronized ThumbnailHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ThumbnailHelper();
        }
        return sInstance;
    }

    /**
     * kind chooses the media-store thumbnail size and is used only for media image and video URIs;
     * width and height size the file-video and attachment results. A URI matching no branch yields
     * null.
     */
    public static Bitmap getThumbBitmap(Context context, Uri uri, int kind, int width, int height) {
        Bitmap b = null;
        try {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.outWidth = width;
            opt.outHeight = height;
            // RGB_565 uses two bytes per pixel instead of four, which halves thumbnail memory.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inTempStorage = mDecodeBuffer;

            if (UiHelper.isMediaImageUri(uri)) {
                b = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), ContentUris.parseId(uri),
                        kind, opt);
            } else if (UiHelper.isMediaVideoUri(uri)) {
                b = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), ContentUris.parseId(uri),
                        kind, opt);
            } else if (UiHelper.isVideoFileUri(uri)) {
                try {
                    b = ThumbnailUtils.createVideoThumbnail(uri.toString().substring(7),
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    b = ThumbnailUtils.extractThumbnail(b, width, height);
                } catch (Exception e) {
                    LOG.b("createVideoThumbnail() : " + e.toString(), e);
                }
            } else if (UiHelper.isAttachmentUri(uri)) {
                // Query the mime type of the cached attachment
                Cursor cursor = null;
                boolean isNeedFetch = false;
                String mime = null;
                try {
                    // Only rows with cached = '1' count, and index 1 is the mime column. If no
                    // such row comes back, isNeedFetch stays false and the method returns null.
                    cursor = context.getContentResolver().query(uri, new String[] {
                            "guid", "mime"
                    }, "cached = '1'", null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            mime = cursor.getString(1);
                            isNeedFetch = true;
                        }
                    }
                } catch (final Exception e) {
                    LOG.b("", e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                if (isNeedFetch) {
                    // Image attachments are decoded and scaled by getScaledThumbBitmap and
                    // returned at once. Video attachments take a frame from the retriever, which
                    // is cropped to width by height.
                    if (mime.startsWith("image")) {
                        return getScaledThumbBitmap(context, uri, width, height);

                    } else if (mime.startsWith("video")) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(context, uri);
                        b = retriever.getFrameAtTime();
                        b = ThumbnailUtils.extractThumbnail(b, width, height);
                    }
                }

            }
        } catch (Exception e) {
            LOG.b("getThumbBitmap()::ex", e);
        } catch (OutOfMemoryError e) {
            LOG.b("getThumbBitmap()::er", e);
        } catch (Error e) {
            LOG.b("getThumbBitmap()::er", e);
        }

        return b;
    }

    /**
     * Decodes at a quarter of each dimension, then stretches to exactly the requested size without
     * keeping the aspect ratio. For example, a 4000x3000 image decodes to 1000x750, which is then
     * scaled to the thumbnail size. Exceptions and OutOfMemoryError are logged and give null, and
     * the stream is always closed.
     */
    public static Bitmap getScaledThumbBitmap(Context context, Uri resUri, int mThumbWidth, int mThumbHeight) {
        Bitmap b = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        InputStream is = null;

        try {
            is = context.getContentResolver().openInputStream(resUri);
            if (is != null) {
                opt.inSampleSize = 4;
                opt.inJustDecodeBounds = false;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inTempStorage = mDecodeBuffer;
                Bitmap temp = BitmapFactory.decodeStream(is, null, opt);
                if (temp != null) {
                    b = Bitmap.createScaledBitmap(temp, mThumbWidth, mThumbHeight, false);
                    // The intermediate bitmap is recycled at once to free memory, unless scaling
                    // handed back the same bitmap because it already had the requested size.
                    if (b != temp) temp.recycle();
                }
            }
        } catch (Exception e) {
            LOG.b("getThumbBitmap()::ex" + e.toString(), e);
        } catch (OutOfMemoryError e) {
            LOG.b("getThumbBitmap()::er" + e.toString(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Nothing to do here
                }
            }
        }

        return b;
    }
}
