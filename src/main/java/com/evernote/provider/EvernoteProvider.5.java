package com.evernote.provider;

import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.SyncService;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.util.FileUtils2;
import com.evernote.util.NotificationUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class EvernoteProvider extends ContentProvider {
    static org.a.a.m logger;
    protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();

    AccountInfo account = null;
    public static String baseDir;

    /**
     * File (BLOB) provider API.
     */
    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode)
            throws FileNotFoundException {
        // Must run first, because every case below reads account.userId.
        openAccountDatabase();
        // Any mode containing "w", including "rw" and "wt", asks the path helpers for a writable
        // location. Only an exact "r" or "w" gets a descriptor at the end, so other modes fall
        // through to FileNotFoundException.
        final boolean write = mode.contains("w");
        ParcelFileDescriptor pfd = null;
        final int matchedUri = uriMatcher.match(uri);
        logger.a((Object) ("openFile() uri=" + uri + "::mode=" + mode));
        // Segment 1 is joined into file paths for every match except the two script URIs, which
        // build fixed names under the temp directory. The size check keeps a URI with one segment
        // from failing here before the switch rejects or handles it.
        if (matchedUri != 20000 && matchedUri != 20001 && uri.getPathSegments().size() > 1) {
            requireSingleName(uri.getPathSegments().get(1));
        }
        // These four matches also join segment 3, a resource hash, into a file name, so it gets
        // the same check before use.
        if (matchedUri == 1011 || matchedUri == 13017 || matchedUri == 5004 || matchedUri == 14004) {
            requireSingleName(uri.getPathSegments().get(3));
        }
        String filePath = null;
        File file = null;
        File fileTemp = null;
        switch (matchedUri) {
            case 1003:
                String noteGuid = uri.getPathSegments().get(1);
                String notePath = getNoteContentPath(account.userId, noteGuid, false, write);
                filePath = notePath;
                file = new File(notePath);
                // The outer check means an ENML file already on disk is served even when the
                // cached flag is clear. The HTML cases below re-download in that situation.
                if (!file.exists() && "r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, false))) {
                        getNotePath2(account.userId, noteGuid, false, true);
                        if (!downloadNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for note, guid: " + noteGuid);
                        }
                    }

                }

                break;

            case 1004:
            case 1005:
            case 1022: {

                List<String> uriSegments = uri.getPathSegments();
                noteGuid = uriSegments.get(1);

                // See if we are loading only partial note contents based on range
                // %0A is "\n"
                List<String> ranges = null;
                // The range segment is optional. With four segments or fewer, ranges stays null
                // and the whole note is rendered.
                if (uriSegments.size() > 4) {
                    String rangeSegment = uriSegments.get(4);
                    ranges = new ArrayList<String>();
                    // The path segment is already decoded, so "%0A" in the URI arrives here as a
                    // real newline. Each piece is then URL-decoded a second time.
                    for (String range : rangeSegment.split("\n")) {
                        ranges.add(URLDecoder.decode(range));
                    }
                }

                notePath = getNoteContentPath(account.userId, noteGuid, false, write);
                file = new File(notePath);
                if ("r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, false))) {
                        getNotePath2(account.userId, noteGuid, false, true);
                        if (!downloadNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for note, guid: " + noteGuid);
                        }
                    }
                }

                // HTML generation failures are only logged. filePath becomes null, and the common
                // check after the switch turns that into FileNotFoundException.
                try {
                    // Collects hashes of resources that still need downloading
                    ArrayList<String> missingResources = new ArrayList<String>();
                    filePath = generateHtmlNote(noteGuid, false, ranges,
                            false,
                            matchedUri == 1022, missingResources);
                    // Resources the HTML refers to but which are not on disk are fetched after the
                    // HTML file exists. A download failure here also discards the generated path.
                    downloadResourcesByHashes(noteGuid, missingResources);
                } catch (Exception e) {
                    logger.b(e.toString());
                    filePath = null;
                }
                break;
            }

            case 1006:
            case 1007: {

                List<String> uriSegments = uri.getPathSegments();
                noteGuid = uriSegments.get(1);

                // Ranges are comma separated here
                List<String> ranges = null;
                if (uriSegments.size() > 4) {
                    String rangeSegment = uriSegments.get(4);
                    ranges = new ArrayList<String>();
                    for (String range : rangeSegment.split(",")) {
                        ranges.add(URLDecoder.decode(range));
                    }
                }

                notePath = getNoteContentPath(account.userId, noteGuid, false, write);
                file = new File(notePath);
                if ("r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, false))) {
                        getNotePath2(account.userId, noteGuid, false, true);
                        if (!downloadNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for note, guid: " + noteGuid);
                        }
                    }
                }

                try {
                    ArrayList<String> missingResources = new ArrayList<String>();
                    filePath = generateHtmlNote(noteGuid, false, ranges, true, false, missingResources);
                    downloadResourcesByHashes(noteGuid, missingResources);
                } catch (Exception e) {
                    logger.b(e.toString());
                    filePath = null;
                }
                break;
            }

            case 1009:
            case 5007:
            case 13015:
            case 14007: {
                // Only 13015 is treated as linked, so 14007 looks up the thumbnail as a personal
                // note.
                boolean isLinked = matchedUri == 13015;
                String guid = uri.getPathSegments().get(1);
                Bitmap bitmapThumb = EvernoteCacheManager.getThumbnailBitmap(getContext(), guid,
                        isLinked, account);
                // Falls back to the generic attachment icon, so a thumbnail request still returns
                // an image when no thumbnail is cached.
                if (bitmapThumb == null) {
                    bitmapThumb = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.ic_attach_file);
                }
                try {
                    fileTemp = File.createTempFile(guid, ".thumb", getContext().getCacheDir());
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                            fileTemp));
                    bitmapThumb.compress(Bitmap.CompressFormat.JPEG, 100,
                            bos);
                    bos.close();
                    if ("r".equals(mode)) {
                        pfd = ParcelFileDescriptor.open(fileTemp, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                } catch (IOException e) {
                    logger.b(
                            "Couldn't generate temp file for thumb view, guid:"
                                    + guid, e);
                } finally {
                    // The temp file is deleted while the descriptor opened above stays valid,
                    // because an open descriptor keeps the data readable on a POSIX filesystem.
                    // This leaves no thumb files behind in the cache directory. In any mode other
                    // than "r", pfd stays null and the code falls to the common path with filePath
                    // null, which throws.
                    if (fileTemp != null) {
                        fileTemp.delete();
                        fileTemp = null;
                    }
                    if (pfd != null) {
                        return pfd;
                    }
                }
                break;
            }

            case 1011: {
                noteGuid = uri.getPathSegments().get(1);
                String noteResourceHash_ = uri.getPathSegments().get(3);
                final String noteDirectory = getNotePath2(account.userId, noteGuid, false, write);
                final String datFileName2 = getDatFileName(noteResourceHash_);
                // A draft copy takes priority and is returned without a download attempt. Local
                // edits must not be overwritten by server data.
                if (new File(noteDirectory + "/draft/" + datFileName2).exists()) {
                    filePath = noteDirectory + "/draft/" + datFileName2;
                    break;
                } else {
                    filePath = noteDirectory + "/" + datFileName2;
                }
                // download resource here
                if ("r".equals(mode)) {
                    try {
                        downloadResourceByNoteHash(noteGuid, noteResourceHash_, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download resource, noteguid: " + noteGuid + ", hash: "
                                + noteResourceHash_, e);
                        // An auth failure also raises the user-visible auth notification. Every
                        // failure is broadcast as SYNC_ERROR before the open fails.
                        if (e instanceof com.evernote.e.c.d
                                && ((com.evernote.e.c.d) e).a() == com.evernote.e.c.a_2.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError2(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendBroadcast(intent);
                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                break;
            }

            case 13007:
                String lnoteGuid = uri.getPathSegments().get(1);
                String lNotePath = getNoteContentPath(account.userId, lnoteGuid, true, write);
                filePath = lNotePath;
                File lfile = new File(lNotePath);
                // This is the linked-note version of 1003 and has the same rule: an existing file
                // is served whatever the cached flag says.
                if (!lfile.exists() && "r".equals(mode)) {
                    if ((!lfile.exists() || !isCached(lnoteGuid, true))) {
                        getNotePath2(account.userId, lnoteGuid, true, true);
                        if (!downloadLinkedNote(lnoteGuid, lNotePath)) {
                            throw new FileNotFoundException("Failed to download ENML for linked note, guid: " + lnoteGuid);
                        }
                    }
                }

                break;

            case 13008:
            case 13009:
            case 13025: {

                List<String> uriSegments = uri.getPathSegments();
                noteGuid = uriSegments.get(1);

                // See if we are loading only partial note contents based on range
                // %0A is "\n"
                List<String> ranges = null;
                if (uriSegments.size() > 4) {
                    String rangeSegment = uriSegments.get(4);
                    ranges = new ArrayList<String>();
                    for (String range : rangeSegment.split("\n")) {
                        ranges.add(URLDecoder.decode(range));
                    }
                }

                notePath = getNoteContentPath(account.userId, noteGuid, true, write);
                file = new File(notePath);
                if ("r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, true))) {
                        getNotePath2(account.userId, noteGuid, true, true);
                        if (!downloadLinkedNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for linked note, guid: " + noteGuid);
                        }
                    }
                }

                // Linked HTML passes null for missing resources, so nothing is downloaded
                // afterwards. Resources are fetched only when each one is opened.
                try {
                    filePath = generateHtmlNote(noteGuid, true, ranges, false,
                            matchedUri == 13025, null);
                } catch (IOException e) {
                    logger.b(e.toString());
                    filePath = null;
                }
                break;
            }

            case 13010:
            case 13011: {

                List<String> uriSegments = uri.getPathSegments();
                noteGuid = uriSegments.get(1);

                // Ranges are comma separated here
                List<String> ranges = null;
                if (uriSegments.size() > 4) {
                    String rangeSegment = uriSegments.get(4);
                    ranges = new ArrayList<String>();
                    for (String range : rangeSegment.split(",")) {
                        ranges.add(URLDecoder.decode(range));
                    }
                }

                notePath = getNoteContentPath(account.userId, noteGuid, true, write);
                file = new File(notePath);
                if ("r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, true))) {
                        getNotePath2(account.userId, noteGuid, true, true);
                        if (!downloadLinkedNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for linked note, guid: " + noteGuid);
                        }
                    }
                }

                try {
                    filePath = generateHtmlNote(noteGuid, true, ranges, true, false, null);
                } catch (IOException e) {
                    logger.b(e.toString());
                    filePath = null;
                }
                break;
            }

            case 13017: {
                noteGuid = uri.getPathSegments().get(1);
                String noteResourceHash_ = uri.getPathSegments().get(3);
                final String noteDirectory = getNotePath2(account.userId, noteGuid, true, write);
                final String datFileName2 = getDatFileName(noteResourceHash_);
                // Unlike 1011, finding a draft copy does not skip the download step. The path is
                // still passed to the linked download in read mode.
                if (new File(noteDirectory + "/draft/" + datFileName2).exists()) {
                    filePath = noteDirectory + "/draft/" + datFileName2;
                } else {
                    filePath = noteDirectory + "/" + datFileName2;
                }
                // download resource here
                if ("r".equals(mode)) {
                    try {
                        downloadLinkedResourceByNoteHash(noteGuid, noteResourceHash_, filePath);
                    } catch (Exception e) {
                        logger.b(
                                "Failed to download linked resource, noteguid: " + noteGuid
                                        + ", hash: " + noteResourceHash_, e);
                        if (e instanceof com.evernote.e.c.d
                                && ((com.evernote.e.c.d) e).a() == com.evernote.e.c.a_2.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError2(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendBroadcast(intent);
                        throw new FileNotFoundException(
                                "File:" + filePath);
                    }
                }
                break;
            }

            case 5001:
            case 5002:
                String guid = uri.getPathSegments().get(1);
                getContext();
                filePath = getResolvedNotePath(account.userId, guid, false, mode.contains("w"));
                // The message always reads "File:null" here, because it is built after the null
                // check.
                if (filePath == null) {
                    throw new FileNotFoundException("File:" + filePath);
                }
                if ("r".equals(mode)) {
                    try {
                        downloadResourceByGuid(guid, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download resource, guid: " + guid,
                                e);
                        if (e instanceof com.evernote.e.c.d
                                && ((com.evernote.e.c.d) e).a() == com.evernote.e.c.a_2.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError2(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendBroadcast(intent);
                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                break;
            case 14001:
            case 14002:
                guid = uri.getPathSegments().get(1);
                getContext();
                filePath = getResolvedNotePath(account.userId, guid, true, mode.contains("w"));
                if (filePath == null) {
                    throw new FileNotFoundException("File:" + filePath);
                }
                if ("r".equals(mode)) {
                    try {
                        downloadResourceIfNeeded2(guid, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download linked resource, guid: " + guid, e);
                        // Linked resources send auth errors through SyncService rather than the
                        // notification used by the other cases.
                        SyncService.handleAuthError2(getContext(), account, e);
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendBroadcast(intent);
                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                break;

            case 5004:
                guid = uri.getPathSegments().get(1);
                String noteResourceHash = uri.getPathSegments().get(3);
                filePath = getNotePath2(account.userId, guid, false, write) + "/"
                        + getRecodataFileName(noteResourceHash);
                if ("r".equals(mode)) {
                    File reco = null;
                    try {
                        reco = new File(filePath);
                        if (!reco.exists()) {
                            downloadRecoData2(
                                    getContext(), account, guid,
                                    noteResourceHash, filePath);
                        }
                    } catch (Exception e) {
                        logger.b("Failed to download resource, noteguid: " + guid + ", hash: "
                                + noteResourceHash, e);
                        // On an auth error the exception is swallowed. The open goes on, and the
                        // final existence check decides whether to fail.
                        if (e instanceof com.evernote.e.c.d
                                && ((com.evernote.e.c.d) e).a() == com.evernote.e.c.a_2.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError2(getContext());
                        } else {
                            throw new FileNotFoundException("File:" + filePath);
                        }
                    }
                    // Files of at least 1 MiB (1048576 bytes) are only logged. The IOException is
                    // caught straight away, so the file is still opened.
                    if (reco != null && reco.exists()
                            && reco.length() >= 1048576L) {
                        logger.d("Length of file=" + reco.length());
                        try {
                            throw new IOException("File too big:" + filePath);
                        } catch (IOException exp) {
                        }
                    }
                }
                break;

            case 14004:
                guid = uri.getPathSegments().get(1);
                noteResourceHash = uri.getPathSegments().get(3);
                filePath = getNotePath2(account.userId, guid, true, write) + "/"
                        + getRecodataFileName(noteResourceHash);
                if ("r".equals(mode)) {
                    File reco = null;
                    try {
                        reco = new File(filePath);
                        if (!reco.exists()) {
                            downloadLinkedRecoData2(guid, noteResourceHash, filePath);
                        }
                    } catch (Exception e) {
                        logger.b("Failed to download resource, noteguid: " + guid + ", hash: "
                                + noteResourceHash, e);
                        if (e instanceof com.evernote.e.c.d
                                && ((com.evernote.e.c.d) e).a() == com.evernote.e.c.a_2.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError2(getContext());
                        } else {
                            throw new FileNotFoundException("File:" + filePath);
                        }
                    }
                    if (reco != null && reco.exists()
                            && reco.length() >= 1048576L) {
                        logger.d("Length of file=" + reco.length());
                        try {
                            throw new IOException("File too big:" + filePath);
                        } catch (IOException exp) {
                        }
                    }
                }
                break;

            case 5005: {
                guid = uri.getPathSegments().get(1);
                getContext();
                filePath = getResolvedNotePath(account.userId, guid, false, write);
                if ("r".equals(mode)) {
                    try {
                        downloadResourceByGuid(guid, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download resource guid: " + guid, e);
                        if (e instanceof com.evernote.e.c.d
                                && ((com.evernote.e.c.d) e).a() == com.evernote.e.c.a_2.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError2(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra(
                                "type", e.getClass().getName());
                        intent.putExtra(
                                "message", e.getMessage());
                        // These ink cases use an ordered broadcast, unlike the plain broadcasts
                        // elsewhere.
                        getContext().sendOrderedBroadcast(intent, null);

                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                // The descriptor is for the rendered output of renderInkFile, not for the
                // downloaded resource.
                File sourceFile = new File(filePath);
                File targetFile = renderInkFile(sourceFile, filePath);

                filePath = targetFile.getAbsolutePath();
                break;
            }

            case 14003:
                guid = uri.getPathSegments().get(1);
                getContext();
                filePath = getResolvedNotePath(account.userId, guid, true, write);
                if ("r".equals(mode)) {
                    try {
                        downloadResourceIfNeeded2(guid, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download resource guid: " + guid, e);
                        if (e instanceof com.evernote.e.c.d
                                && ((com.evernote.e.c.d) e).a() == com.evernote.e.c.a_2.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError2(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendOrderedBroadcast(intent, null);
                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                File sourceFile = new File(filePath);
                File targetFile = renderInkFile(sourceFile, filePath);

                filePath = targetFile.getAbsolutePath();
                break;

            case 20000:
                logger.a((Object) "opening note_script file");
                try {
                    logger.d("jsNote::Start="+System.currentTimeMillis());
                    file = new File(getTempPath(account.userId) + "/.note_script.js");
                    // The script is copied out of raw resources once and then reused from the temp
                    // directory. If the bundled script changes, this file must be deleted or it
                    // goes stale. These cases return a read-only descriptor whatever the mode.
                    if (!file.exists()) {
                        FileUtils2.copyStream(getContext().getResources().openRawResource(R.raw.js_note_script), file);
                    }
                    logger.d("jsNote::End="+System.currentTimeMillis());
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (IOException e) {
                    logger.b("JS_NOTE", e);
                }
                // A copy or open failure is only logged. filePath is still null, so the common
                // check throws FileNotFoundException.
                break;
            case 20001:
                logger.a((Object) "opening note_script file");
                try {
                    logger.d("jsNote::Start="+System.currentTimeMillis());
                    file = new File(getTempPath(account.userId) + "/.edit_note_script.js");
                    if (!file.exists()) {
                        FileUtils2.copyStream(getContext().getResources().openRawResource(R.raw.js_edit_note_script), file);
                    }
                    logger.d("jsNote::End="+System.currentTimeMillis());
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (IOException e) {
                    logger.b("JS_EDIT_NOTE", e);
                }
                break;
            // An unmatched URI throws IllegalArgumentException, not FileNotFoundException. Callers
            // see a different failure for a bad URI than for a missing file.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (filePath == null) {
            throw new FileNotFoundException("File:" + filePath);
        }
        file = new File(filePath);

        // Storage is checked only after all downloads and rendering have run, so work done above
        // can still end in this failure.
        if (!SdCardMonitor.checkMounted(getContext())) {
            throw new FileNotFoundException("SD Card not mounted");
        }

        if ("r".equals(mode)) {
            logger.d("Reading file: " + file + " with Uri:" + uri);
            // A read of a file that does not exist leaves pfd null, which is reported below.
            if (file.exists()) {
                pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } else if ("w".equals(mode)) {
            // Failure to create the file is only logged. The open just after it then throws
            // FileNotFoundException itself.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    logger.b(
                            "Failed to create file:" + file + " from Uri: " + uri, e);
                }
            }
            logger.d("Writing file: " + file + " with Uri:" + uri);
            pfd =
                    ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_WRITE_ONLY);
        }

        if (pfd == null) {
            throw new FileNotFoundException("File:" + file);
        }

        return pfd;
    }

    /**
     * Rejects any path segment that could reach outside the directory it is joined to: null,
     * empty, "." and "..", and anything File.getName would shorten, such as "a/b". A failure
     * surfaces as FileNotFoundException, the same as a missing file.
     */
    private static void requireSingleName(String segment) throws FileNotFoundException {
        if (segment == null || segment.length() == 0 || ".".equals(segment) || "..".equals(segment)
                || !new File(segment).getName().equals(segment)) {
            throw new FileNotFoundException("Invalid path segment: " + segment);
        }
    }

    /**
     * Returns false when there is no cursor, no row for the guid, or a cached value of 0 or less.
     * Callers treat any of these as needing a download.
     */
    private boolean isCached(String lnoteGuid, boolean linked) {
        Cursor c;

        if(linked) {
            c = query(LinkedNotes.linkedNotesUri,
                    new String[]{
                            "cached"
                    },
                    "guid=?",
                    new String[]{lnoteGuid}, null);
        } else {
            c = query(Notes.notesUri,
                    new String[]{
                            "cached"
                    },
                    "guid=?",
                    new String[]{lnoteGuid}, null);
        }

        boolean cached = false;
        if(c!=null) {
            try {
                if (c.moveToFirst()) {
                    cached = c.getInt(0) > 0;
                }
            } finally {
                c.close();
            }
        }
        return cached;
    }

}
