package com.evernote.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.BaseSession;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.SyncService;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Resource;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.util.ossupport.ThumbnailHelper;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;
import org.a.a.m;

import java.util.Iterator;
import java.util.Locale;

/**
 * Static helpers for choosing, fetching, scaling and recording note thumbnails; every method is
 * static and the class holds no per-call state.
 */
public class ThumbnailUtil {

    private static final m log = LoggerFactory.getLogger(ThumbnailUtil.class.getSimpleName());

    /**
     * Column order matters: getThumbnail reads the usn at index 1 and the mime type at index 2 of
     * this projection.
     */
    public static final String[] projection = new String[] {
            "notes.guid", "notes.usn", "snippets_table.mime_type"
    };

    /**
     * Prefix match, so "image/png" passes when "image" is listed; null or empty input is always
     * unsupported.
     */
    public static boolean isSupportedMimeType(String mimeType) {
        if (!TextUtils.isEmpty(mimeType)) {
            for (String mime : EvernoteContract.supportedMimeTypes) {
                if (mimeType.startsWith(mime)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getThumbnailMimeFilter() {
        // SQL fragment meant to be appended to a selection; the trailing space keeps the next
        // clause from fusing onto the closing parenthesis.
        return "( mime_type Like 'image%' OR mime_type Like 'video%' OR mime_type Like 'application/pdf%' OR mime_type Like 'application/vnd.evernote.ink%') ";
    }

    /**
     * Tablets always use the grid height, whatever fromNoteSnippetView says; the float dimension
     * is truncated to whole pixels.
     */
    public static int getThumbnailDimension(Context context, boolean fromNoteSnippetView) {
        if (DeviceUtils.isTablet(context)){
            return (int)context.getResources().getDimension(R.dimen.snippet_grid_height);
        }
        else if (fromNoteSnippetView) {
            return (int)context.getResources().getDimension(R.dimen.snippet_height);
        }
        else {
            return (int)context.getResources().getDimension(R.dimen.snippet_photo_only_width);
        }
    }

    public static int getMinThumbnailSize() {
        return 75; // pixels
    }

    /**
     * Every result is at least 1, so a candidate always beats a fresh MimeMatch, whose priority is
     * 0.
     */
    private static int getMimePriority(String mimeType) {
        // least important one will have priority value 1 - don't allow 0 or less
        int mimePriority = 1;
        // Order matters: "skitch/pdf" is tested before "application/pdf" so a sketched pdf gets 10
        // rather than 8.
        if (mimeType.startsWith("video") ) {
            mimePriority = 100;
        } else if (mimeType.startsWith("audio")) {
            mimePriority = 11;      // audio should appear below only video
        } else if (mimeType.startsWith("skitch/pdf")) {
            mimePriority = 10;      // sketched over pdf appears more important than a pdf (which is below)
        } else if (mimeType.startsWith("image")) {
            mimePriority = 9;
        } else if (mimeType.startsWith("application/pdf")) {
            mimePriority = 8;
        } else if (mimeType.startsWith("application/vnd.evernote.ink")) {
            mimePriority = 7;
        }
        return mimePriority;
    }

    /**
     * True as soon as two resources differ in mime type; the comparison is exact and
     * case-sensitive, and an empty iterator returns false.
     */
    public static boolean hasMultipleMimeTypes(Iterator<Resource> resources) {
        if (resources == null)
            return false;
        String firstMimeType = null;
        if (resources != null) {
            while (resources.hasNext()) {
                Resource resource = resources.next();
                if (firstMimeType == null) {
                    // A null first mime leaves firstMimeType null, so the next resource becomes
                    // the reference instead.
                    firstMimeType = resource.getMime();
                } else if (!firstMimeType.equals(resource.getMime())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the mime type of the resource to show for notes with multiple
     * resources, or null if there is none. Higher priority mime types win.
     */
    public static String pickBestMimeType(String model, Iterator<Resource> resources) {
        if (resources == null)
            return null;
        MimeMatch bestMime = new MimeMatch();
        MimeMatch matchCandidate = new MimeMatch();
        Evernote.getAppContext();

        while (resources.hasNext()) {
            Resource resource = resources.next();
            // The loop keeps draining the iterator after a video is found; only the evaluation is
            // skipped, since no other type reaches 100.
            if (bestMime.priority == 100) // Can't do better than this
                continue;

            String curMimeType = resource.getMime();
            if (TextUtils.isEmpty(curMimeType)) {
                // A missing mime becomes "none" so getMimePriority never sees null; a "none"
                // winner is reported as null at the end.
                curMimeType = "none";
            }
            else {
                // Lower-casing before the prefix checks makes "IMAGE/PNG" count as an image.
                curMimeType = curMimeType.toLowerCase(Locale.ENGLISH).trim();

                // if image, just skip if too tiny, we won't show it
                if (curMimeType.startsWith("image")
                        && (resource.getWidth() < getMinThumbnailSize() || resource.getHeight() < getMinThumbnailSize())) {
                    // An image under 75 px on either side, say 80x60, never becomes the chosen
                    // type.
                    continue;
                }
            }
            if (model != null) {
                curMimeType = normalizeMimeType(model, curMimeType);
            }

            // One MimeMatch is reused for every resource; pickBetterMatch copies it before keeping
            // it, so the reuse does not alias the winner.
            matchCandidate.mime = curMimeType;
            matchCandidate.priority = 0;
            //don't bother worrying about size at this point
            bestMime = pickBetterMatch(bestMime, matchCandidate);
        }
        // Null means no usable resource: all were tiny images, mime-less, or there were none.
        return (TextUtils.isEmpty(bestMime.mime) || "none".equals(bestMime.mime)) ? null : bestMime.mime;
    }

    /**
     * Only the "evernote.skitch.pdf" model changes anything, turning an exact "application/pdf"
     * into "skitch/pdf" so it outranks plain pdf.
     */
    private static String normalizeMimeType(String model, String curMimeType) {
        if (model != null) {
            if ("evernote.skitch.pdf".equals(model)) {
                if ("application/pdf".equals(curMimeType)) {
                    return "skitch/pdf";
                }
            }
        }
        return curMimeType;
    }

    /**
     * Higher priority wins; width only matters among equal priorities, and candidates here always
     * have width 0, so the first type seen at a priority keeps it.
     */
    private static MimeMatch pickBetterMatch(MimeMatch best, MimeMatch candidate) {
        MimeMatch bestMime = best;
        candidate.priority = getMimePriority(candidate.mime);

        if (candidate.priority > bestMime.priority) {
            bestMime = new MimeMatch(candidate);
        } else if (bestMime.priority <= candidate.priority) {
            if (candidate.width > bestMime.width) {
                bestMime = new MimeMatch(candidate);
            }
        }
        return bestMime;
    }

    /**
     * Gets thumbnail bitmap. If it does not exist, then download and save it.
     *
     * @param parent        android context
     * @param noteGuid      the note guid
     * @param isLinked      flag to determine if this is for a linked notebook note
     * @param scaledWidth   final desired width
     * @param scaledHeight  final desired height
     * @param mimeType      mime type of thumbnail
     * @param thumbnailUSN  usn of thumbnail
     * @param notify        if true, broadcast when the thumbnail has been saved
     * @return Bitmap thumbnail bitmap, null if generate or download fails
     */
    public static Bitmap getThumbnail(Context parent, String noteGuid, boolean isLinked, int scaledWidth,
            int scaledHeight, String mimeType, int thumbnailUSN, boolean notify, AccountInfo accountInfo) {

        // first do a raw query to see what we've got
        Bitmap thumbnailBitmap = EvernoteCacheManager.getThumbnailBitmap(parent, noteGuid, isLinked, accountInfo);

        // Nothing is fetched when the feature is off or the cache already has a bitmap; scaling
        // below still runs.
        if (FeatureAvailability.available && thumbnailBitmap == null) {
            // if we dont have a usn or a mime type, query for it
            if ((thumbnailUSN == -1) || (mimeType == null)) {
                ContentResolver resolver = parent.getContentResolver();
                Cursor cursor = null;
                try {
                    // Only snippet rows with usn 0 that have failed to download fewer than two
                    // times are considered, which caps retries per thumbnail.
                    String selection = "snippets_table.usn =?  AND snippets_table.note_guid =?  AND snippets_table.download_failure_count < 2 AND mime_type IS NOT NULL";
                    String[] selectionArgs = {"0", noteGuid};
                    cursor = resolver.query(Notes.notesSnippetResourcesSummaryUri, projection, selection,
                            selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // found a match
                        thumbnailUSN = cursor.getInt(1);
                        mimeType = cursor.getString(2); // the last field
                    }
                } catch (Exception e) {
                    log.error("getThumbnail()::", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // Videos are refused on this path, so createOrDownloadBitmap's video branch is not
            // reached from here.
            if ((mimeType == null) || (mimeType != null && mimeType.startsWith("video"))) {
                // Don't handle thumbnails for videos here
                log.error("getThumbnail()::mime is null or it is video");
                return null;
            }

            try {

                // Download it, save it, and update database
                EvernoteSession evernoteSession = EvernoteService
                        .getSession(parent, accountInfo);
                BaseSession session;
                if (isLinked) {
                    LinkedNotebook ln = EvernoteProvider.findLinkedNotebookForNote(parent, noteGuid);
                    if (ln != null) {
                        session = evernoteSession.getLinkedNotebookSession(parent, ln);
                    } else {
                        // A linked-notebook note without a known linked notebook cannot get a
                        // session, so no thumbnail is attempted.
                        return null;
                    }
                } else {
                    session = evernoteSession;
                }
                thumbnailBitmap = createOrDownloadBitmap(parent, accountInfo, session, noteGuid, isLinked,
                        mimeType, thumbnailUSN, notify);
            } catch (Exception e) {
                log.error(e);
            }
        }

        // scale it to final desired size
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (thumbnailBitmap != null) {
            // Both sizes must be positive to force them; otherwise the bitmap keeps its own size
            // and no scaling happens.
            boolean forceOutDimensions = (scaledWidth > 0 && scaledHeight > 0);
            if (forceOutDimensions) {
                opts.outHeight = scaledHeight;
                opts.outWidth = scaledWidth;
            } else {
                opts.outWidth = thumbnailBitmap.getWidth();
                opts.outHeight = thumbnailBitmap.getHeight();
                scaledHeight = opts.outHeight;
                scaledWidth = opts.outWidth;
            }

            boolean needsScaling = scaledWidth != thumbnailBitmap.getWidth()
                    || scaledHeight != thumbnailBitmap.getHeight();

            if (needsScaling) {
                try {
                    // Without filtering, as in Bitmap.createScaledBitmap with filter false;
                    // running out of memory turns the whole result into null.
                    Bitmap newBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, scaledWidth, scaledHeight, false);
                    if (newBitmap != null) {
                        thumbnailBitmap = newBitmap;
                    }
                } catch (OutOfMemoryError e) {
                    log.error("couldn't create scaled thumbnail", e);
                    thumbnailBitmap = null;
                }
            }
        }
        return thumbnailBitmap;
    }

    /**
     * Gets bitmap. If it does not exist, then download and save to db.
     *
     * @return Bitmap, null if it cannot be generated or downloaded
     */
    public static Bitmap createOrDownloadBitmap(Context parent, AccountInfo info, BaseSession session,
            String noteGuid, boolean isLinked, String mimeType, int thumbnailUSN, boolean notify) {

        Bitmap thumbnailBitmap = null;
        // Unsupported or null types return null before anything is recorded, so updateThumbnail is
        // not called for them.
        if (!isSupportedMimeType(mimeType)) {
            return thumbnailBitmap;
        }

        // The same square dimension is used for the server request and the local video frame, and
        // it is never the tablet-independent snippet height.
        int thumbnailDimension = getThumbnailDimension(parent, false);
        if (mimeType.startsWith("video")) {
            // For now, we'll generate thumbnails of videos ourselves
            Cursor cursor = null;
            try {
                // The lookup table depends on isLinked, but the resource Uri below is always built
                // on Resources.uri.
                Uri uri = isLinked ? LinkedResources.uri : Resources.uri;
                String whereClause = "cached = '1' AND note_guid = ?";
                String[] whereArgs = {noteGuid};
                cursor = parent.getContentResolver().query(uri, new String[] {
                    "guid"
                }, whereClause, whereArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first cached resource of the note is used to build the video
                    // thumbnail.
                    String resourceGuid = cursor.getString(0);

                    Uri resUri = Resources.uri.buildUpon().appendEncodedPath(resourceGuid).build();
                    thumbnailBitmap = ThumbnailHelper.getInstance().getThumbBitmap(parent, resUri,
                            1, thumbnailDimension, thumbnailDimension);
                } else {
                    // no cached video resource to build a thumbnail from
                    return null;
                }
            } catch (Exception e) {
                log.error("createOrDownloadBitmap()", e);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {

            // contact our server to get the thumbnail for this Note
            final byte[] thumbnailData = session.getNoteThumbnail(noteGuid, thumbnailDimension);

            if (thumbnailData != null) {

                // first we try to create a bitmap from it, so we can scale it and return it for the caller
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, at the cost of any alpha
                // channel.
                opts.inPreferredConfig = Bitmap.Config.RGB_565; // reduce the color data by half
                thumbnailBitmap = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length, opts);
                if (thumbnailBitmap == null) {
                    AnalyticsTracker.getInstance().trackEvent("Exception", "SyncService-thumbnail_error_decode",
                            "" + thumbnailData.length, 0);
                    log.error("*** Thumbnail data from server cannot be decoded ***");
                }
            } else {
                AnalyticsTracker.getInstance().trackEvent("Exception", "SyncService-thumbnail_error_null", "",
                        0);
                log.error("*** Thumbnail data from server is null ****");
            }

        }

        // Update note table with new thumbnail bitmap info
        ThumbnailInfo thumbnailInfo = new ThumbnailInfo(mimeType, thumbnailBitmap);
        boolean updated;
        try {
            updated = SyncService.updateThumbnail(parent, noteGuid, isLinked, thumbnailUSN,
                    thumbnailInfo, info);
        } catch (Exception e2) {
            log.error("Unable to save thumbnail data", e2);
            // A save failure still hands the caller the bitmap, but no broadcast is sent.
            return thumbnailInfo.bitmap;
        }

        // The broadcast goes out only when the database update succeeded and the caller asked for
        // it.
        if (updated && notify) {
            Intent intent = new Intent("com.evernote.action.THUMBNAIL_DONE");
            intent.putExtra("note_guid", noteGuid);
            intent.putExtra("user_id", info.userId);
            parent.sendOrderedBroadcast(intent, null);
        }

        // return the newly created thumbnail, which may NOT be square, or null
        thumbnailBitmap = thumbnailInfo.bitmap;

        return thumbnailBitmap;
    }

    /**
     * Returns the usn of the first snippet row for the note, or -1 when there is no row or the
     * query fails, matching the -1 sentinel getThumbnail checks.
     */
    public static int getThumbnailUsn(Context context, String noteGuid) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SnippetUris.snippets, new String[] {
                "usn"
            }, "note_guid =? ", new String[] {
                noteGuid
            }, null);

            if ((cursor != null) && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return -1;
            }
        } catch (Exception e) {
            log.error("getThumbnailUSN()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

} // ThumbnailUtil
