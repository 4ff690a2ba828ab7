/*
 * Builds the display data for one attachment URI (type code, title, MIME type, byte size and a
 * short meta text) and lazily produces a thumbnail bitmap for it. The constructor runs in a fixed
 * order: it fills an empty MIME type from the URI, derives the type code from the MIME type when 0
 * is passed, asks isSupportedUri whether the URI may be queried, reads columns through the
 * projection from getProjection, then applies per-type default titles, sizes and meta text.
 * isSupportedUri also records the supported flag that getThumbBitmap later reads to choose between
 * a real thumbnail and a bundled drawable. release ends the object's useful life by dropping the
 * context and recycling the cached bitmap.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.FileUtils;
import com.evernote.util.MimeTypes;
import com.evernote.util.StringUtils;
import com.evernote.util.ossupport.ThumbnailHelper;

import org.a.a.m;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A wrapper class around what defines an attachment
 */
public class Attachment {
    private static final m log = LoggerFactory.getLogger(Attachment.class);

    /**
     * Kept for resource lookups and content queries in getThumbBitmap; release sets it to null.
     */
    private Context context;
    /**
     * Type code; the constructor replaces 0 with the result of findType, and the switches group
     * codes into 1/4/8, 2/6, 3/5 and 7/10.
     */
    public int type;
    public Uri uri;
    /**
     * Set to true by isSupportedUri and never reset; getThumbBitmap only asks ThumbnailHelper for
     * a media-store thumbnail when it is true.
     */
    private boolean supported = false;
    public String mimeType;
    public String title;
    /**
     * Byte length, 0 until the provider query or FileUtils.getUriLength fills it.
     */
    public long size;
    /**
     * Ends up as a raw provider column, a path from UiHelper.getPathForId, or a formatted duration
     * such as "2 Mins", depending on the type and on which steps succeeded.
     */
    public String metaInfo;
    /**
     * Cache for getThumbBitmap; once set, later calls return it without reloading.
     */
    private Bitmap thumbnail;

    /**
     * Creates a wrapper holding the attachment's type, title, MIME type and meta info.
     */
    public Attachment(Context context, Uri uri, int type, String title, String mimeType, String metaInfo) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.type = type;
        this.title = title;
        this.metaInfo = metaInfo;
        this.context = context;
        // An empty MIME type is resolved from the URI before the type is detected, since findType
        // relies on it.
        if (TextUtils.isEmpty(this.mimeType)) {
            this.mimeType = MimeTypes.getMimeTypeForUri(this.uri, context);
        }
        log.d("Attachment()::uri=" + uri + " mMimeType=" + this.mimeType + " type=" + type + "::mTitle=" + this.title);

        // Determine Attachment type
        if (this.type == 0) {
            this.type = findType();
        }
        Cursor cursor = null;
        boolean isSupported = isSupportedUri(this.type);
        // The do/while(false) block never loops; it only lets break skip the query when the URI is
        // unsupported.
        do {
            if (!isSupported) {
                log.d("Attachment()::not isSupportedUri");
                break;
            }

            // Query content provider for more information
            String[] projection = getProjection();
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // The reads below depend on column order: 0 title, 1 fallback title, 2 size/meta
                // value, 3 MIME type, 4 a path that is only logged. Every projection must keep
                // that order.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    this.title = cursor.getString(0);
                    if (TextUtils.isEmpty(this.title)) {
                        this.title = cursor.getString(1);
                    }
                    // Only a non-empty provider MIME type replaces the one found earlier.
                    String mime = cursor.getString(3);
                    if (!TextUtils.isEmpty(mime)) {
                        this.mimeType = MimeTypes.normalizeMimeType(mime);
                    }
                    this.metaInfo = cursor.getString(2);
                    // Column 2 must be numeric; otherwise parseLong throws and the catch logs it.
                    // Title and MIME type keep what was already read, metaInfo keeps the raw text,
                    // and size is left unchanged.
                    size = Long.parseLong(this.metaInfo);
                    // A non-null path for that number replaces the raw value in metaInfo.
                    String path = UiHelper.getPathForId(size);
                    if (path != null) {
                        this.metaInfo = path;
                    }
                    log.a((Object) ("Path=" + cursor.getString(4)));
                }
            } catch (Exception e) {
                log.b("Attachment()::exception=" + e.toString(), e);
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } while (false);
        log.d("Attachment()::mType=" + this.type + "mTitle=" + this.title + " mMetainfo=" + this.metaInfo
                + " mMimeType=" + this.mimeType);

        // Massage title and metaInfo per type
        boolean missing = TextUtils.isEmpty(this.title);
        // Cases fall through in two places: 2/6 into 3/5, and 8 into 1/4. Setting missing to false
        // in the earlier case stops the later case from overwriting the title it just set.
        switch (this.type) {
            case 2:
            case 6:
                if (missing) {
                    this.title = context.getResources().getString(R.string.audio_clip);
                    missing = false;
                }
            case 3:
            case 5:
                if (missing) {
                    this.title = context.getResources().getString(R.string.video_clip);
                }
                // Size is re-read from the URI here, replacing any value the provider query set.
                size = FileUtils.getUriLength(context, uri);
                if (!TextUtils.isEmpty(this.metaInfo)) {
                    try {
                        // metaInfo is treated as milliseconds and reduced to one unit by integer
                        // division: 45000 gives "45 Secs", 90000 gives "1 Mins" and 7200000 gives
                        // "2 Hrs". A non-numeric value such as a path makes parseInt throw and is
                        // left unchanged.
                        int iduration = Integer.parseInt(this.metaInfo);
                        int duration = iduration;
                        String suffix = " Secs";
                        if (duration < 60000) {
                            duration = duration / 1000;
                        } else if (duration < 3600000) {
                            duration = duration / 60000;
                            suffix = " Mins";
                        } else {
                            duration = duration / 3600000;
                            suffix = " Hrs";
                        }
                        log.d("Attachment()::duration=" + duration + "suffix=" + suffix);
                        this.metaInfo = duration + suffix;
                    } catch (Exception e) {
                        // noop
                    }
                }
                break;
            case 8:
                if (missing) {
                    this.title = context.getResources().getString(R.string.skitch);
                    missing = false;
                }
                size = FileUtils.getUriLength(context, uri);
            case 1:
            case 4:
                if (missing) {
                    this.title = context.getResources().getString(R.string.picture);
                }
                size = FileUtils.getUriLength(context, uri);
                // Fills metaInfo only when neither the caller nor the provider query supplied one.
                if (TextUtils.isEmpty(this.metaInfo)) {
                    this.metaInfo = UiHelper.getPathForId(size);
                }
                break;
            case 7:
            case 10:
                if (missing) {
                    // The title falls back to the last part of the URI string, and then to a
                    // generic file label if that is empty.
                    this.title = StringUtils.getFileName(uri.toString());
                    if (TextUtils.isEmpty(this.title)) {
                        this.title = context.getResources().getString(R.string.file);
                    } else {
                        try {
                            // Plus signs are escaped first so that URLDecoder keeps them instead
                            // of turning them into spaces: "a+b%20c.pdf" decodes to "a+b c.pdf". A
                            // malformed escape leaves the name undecoded.
                            this.title = URLDecoder.decode(this.title.replace("+", "%2B"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            log.b("Attachment()::implementation error -- passed invalid encoding");
                        } catch (IllegalArgumentException e) {
                            log.b("Attachment()::could not decode file name", e);
                        }
                    }
                }
                if (size == 0) { // size not known yet, so read it from the uri
                    size = FileUtils.getUriLength(context, uri);
                }
                if (TextUtils.isEmpty(this.metaInfo)) {
                    this.metaInfo = UiHelper.getPathForId(size);
                }
                break;
        }
        log.d("Attachment()::mTitle=" + this.title + " mMetainfo=" + this.metaInfo);
    }

    /**
     * Chooses the provider columns to query. Evernote URIs use the file projection whatever their
     * type, other URIs use the projection for their type group, and types 7 and 10 get null.
     */
    private String[] getProjection() {
        String[] projection = null;
        if (UiHelper.isEvernoteUri(uri)) {
            projection = MediaProjections.fileProjection;
        } else {
            switch (type) {
                case 8:
                case 1:
                case 4:
                    projection = MediaProjections.imageProjection;
                    break;
                case 2:
                case 6:
                    projection = MediaProjections.audioProjection;
                    break;
                case 3:
                case 5:
                    projection = MediaProjections.videoProjection;
                    break;
            }
        }
        return projection;
    }

    /**
     * Checks whether the uri can be queried for metadata and thumbnails for the given type.
     */
    private boolean isSupportedUri(int type) {
        // Evernote URIs count as supported for any type. Other URIs must match the media kind of
        // their type group, and the video group accepts either a content URI or a file URI.
        if (UiHelper.isEvernoteUri(uri)) {
            supported = true;
            return true;
        } else {
            switch (type) {
                case 4:
                case 1:
                case 8:
                    if (UiHelper.isImageUri(uri)) {
                        supported = true;
                    }
                    break;
                case 6:
                case 2:
                    if (UiHelper.isAudioUri(uri)) {
                        supported = true;
                    }
                    break;
                case 5:
                case 3:
                    if (UiHelper.isVideoContentUri(uri) || UiHelper.isVideoFileUri(uri)) {
                        supported = true;
                    }
                    break;
            }
        }
        log.d("isSupportedUri()" + supported);
        return supported;
    }

    /**
     * Maps the MIME type to a type code by prefix or substring: image/ gives 4, audio/ gives 6,
     * video/ gives 5, and a PDF, Office or plain/rich text type gives 10. Anything else, including
     * an empty MIME type, gives 7; for example "application/vnd.ms-excel" gives 10.
     */
    private int findType() {
        int type = 7;
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("image/")) {
                type = 4;
            } else if (mimeType.startsWith("audio/")) {
                type = 6;
            } else if (mimeType.startsWith("video/")) {
                type = 5;
            } else if (mimeType.contains("pdf") || mimeType.contains("ms-excel")
                    || mimeType.contains("ms-powerpoint") || mimeType.contains("ms-project")
                    || mimeType.contains("msword") || mimeType.contains("text/plain")
                    || mimeType.contains("text/richtext")) {
                type = 10;
            }
            log.d("findType()::type=" + type + " mimeType=" + mimeType);
        }
        return type;
    }

    /**
     * Returns the cached thumbnail, loading it on first use and falling back to a default bitmap
     * for the attachment type.
     */
    public final Bitmap getThumbBitmap() {
        if (thumbnail != null) {
            return thumbnail;
        }
        try {
            // Evernote URIs skip the media-store thumbnail lookup and are only scaled when the
            // provider reports them as cached.
            boolean isEvernote = UiHelper.isEvernoteUri(uri);
            switch (type) {
                case 8:
                case 1:
                case 4:
                    // A 60 by 50 micro thumbnail from the media store is tried first for supported
                    // non-Evernote images.
                    if (supported && !isEvernote) {
                        // initialise the helper before use
                        ThumbnailHelper.getInstance();
                        thumbnail = ThumbnailHelper.getThumbBitmap(context, uri,
                                MediaStore.Images.Thumbnails.MICRO_KIND, 60, 50);
                    }
                    if (thumbnail == null) {
                        // Non-Evernote URIs are treated as cached. An Evernote URI needs a
                        // positive "cached" column; a failed or empty query leaves it false, so no
                        // scaled bitmap is decoded.
                        boolean isCached = !isEvernote;
                        if (isEvernote) {
                            Cursor cursor = null;
                            try {
                                cursor = context.getContentResolver().query(
                                        uri, new String[]{"cached"},
                                        null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    isCached = cursor.getInt(0) > 0;
                                }
                            } catch (Exception e) {
                                log.b("", e);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        if (!isEvernote || isCached) {
                            ThumbnailHelper.getInstance();
                            thumbnail = ThumbnailHelper.getScaledThumbBitmap(context,
                                    uri, 60, 50);
                        }
                    }
                    // Falls back to the bundled picture drawable when both lookups produced
                    // nothing.
                    if (thumbnail == null) {
                        log.d("getBitmap()::Bitmap was null");
                        thumbnail = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_thumb_picture);
                    }
                    break;
                case 6:
                case 2:
                    thumbnail = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_thumb_audio);
                    break;
                case 5:
                case 3:
                    // Video uses the larger mini thumbnail kind, then falls back to the bundled
                    // video drawable.
                    if (supported) {
                        ThumbnailHelper.getInstance();
                        thumbnail = ThumbnailHelper.getThumbBitmap(context, uri,
                                MediaStore.Images.Thumbnails.MINI_KIND, 60, 50);
                    }
                    if (thumbnail == null) {
                        log.d("getBitmap()::Bitmap was null");
                        thumbnail = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_thumb_video);
                    }
                    break;
                case 7:
                case 10:
                    thumbnail = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_thumb_file);
                    break;
            }
        } catch (Exception e) {
            log.b("getThumbBitmap()::ex" + e.toString(), e);
        } catch (OutOfMemoryError e) {
            log.b("getThumbBitmap()::er" + e.toString(), e);
        }
        return thumbnail;
    }

    /**
     * After release the context is null, so getThumbBitmap must not be called again if the
     * thumbnail was recycled.
     */
    public final void release() {
        context = null;
        // Only a live bitmap is recycled. Clearing the field afterwards makes a later
        // getThumbBitmap reload rather than return the recycled bitmap.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
            thumbnail = null;
        }
    }
}
