/*
 * Static file helpers built around a few shared paths. The directory copy helpers walk a tree and
 * send every file through copyFile, which opens the source and hands the stream to copyStream. The
 * deletion helpers recurse through listFiles. The content URI helpers read sizes, hashes and
 * attachments through the ContentResolver. resolveAttachmentPath queries a resource's file name
 * and MIME type, derives a file name and calls exportAttachment to write the bytes into a temp
 * directory. Most methods catch I/O errors and report failure through values such as 0, -1 or null
 * instead of throwing.
 */
package com.evernote.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evernote.android.hashing.HashUtil;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.ProgressOutputStream;

import org.a.a.m;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    private static final m LOG = LoggerFactory.getLogger(FileUtils.class);

    /**
     * Projection used by resolveAttachmentPath when useProjection is false; the reads there take
     * column 0 as the file name and column 1 as the MIME type, so this order must be kept.
     */
    static final String[] FILE_INFO_COLUMNS = new String[]{
            "filename",
            "mime",
    };

    /**
     * Projection used when useProjection is true; it keeps the same column order as
     * FILE_INFO_COLUMNS because the reads use fixed indexes.
     */
    static final String[] FILE_INFO_COLUMNS_ALT = new String[]{
            "filename",
            "mime",
    };

    /**
     * Recursive copy.
     *
     * @param source The source directory, which must be readable.
     * @param target The target directory, created if it does not exist.
     */
    public static void copyDirectory(File source, File target) {
        // Argument errors throw IllegalArgumentException with no message: a null, missing or
        // non-directory source, or a null target.
        if (source == null || !source.exists() || !source.isDirectory() || target == null) {
            throw new IllegalArgumentException();
        }
        // A target that exists as a plain file is rejected before anything is created or copied.
        if (target.exists() && !target.isDirectory()) {
            throw new IllegalArgumentException();
        }
        if (!target.exists()) {
            // The mkdirs result is not checked; if the directory cannot be made, each copyFile
            // below returns -1, and that value is not passed back.
            target.mkdirs();
        }

        // File.list returns null on an I/O error, and then nothing is copied.
        String[] list = source.list();
        if (list != null) {
            for (String file : list) {
                File child = new File(source.getPath(), file);
                // Entries that vanish or cannot be read are skipped silently, not reported.
                if (child.exists() && child.canRead()) {
                    if (child.isDirectory()) {
                        // Each subdirectory recurses with a matching child target, which the
                        // recursive call creates through its own mkdirs.
                        copyDirectory(child, new File(target, file));
                    } else {
                        // An existing target file is overwritten; copy results are ignored, so one
                        // failed file does not stop the others.
                        copyFile(child, new File(target, file));
                    }
                }
            }
        }
    }

    /**
     * Recursive copy, with an optional filename filter.
     *
     * @param source The source directory, which must be readable.
     * @param filter The optional file filter.
     * @param recursive True if we should recursively traverse the source directory.
     * @param target The target directory, created if it does not exist.
     */
    public static void copyDirectoryFiltered(File source, FilenameFilter filter, boolean recursive, File target) {
        // Same argument checks and target creation as copyDirectory.
        if (source == null || !source.exists() || !source.isDirectory() || target == null) {
            throw new IllegalArgumentException();
        }
        if (target.exists() && !target.isDirectory()) {
            throw new IllegalArgumentException();
        }
        if (!target.exists()) {
            target.mkdirs();
        }

        // The filter also applies to subdirectory names, so a directory the filter rejects is
        // never descended into.
        String[] list = filter != null ?
                source.list(filter) :
                source.list();
        if (list != null) {
            for (String name : list) {
                File child = new File(source.getPath(), name);
                if (child.exists() && child.canRead()) {
                    if (child.isDirectory()) {
                        // When recursive is false, subdirectories are skipped entirely rather than
                        // created empty in the target.
                        if (recursive) {
                            copyDirectoryFiltered(child, filter, recursive, new File(target, name));
                        }
                    } else {
                        // Only files whose names passed the filter reach this branch, because the
                        // listing itself was filtered.
                        copyFile(child, new File(target, name));
                    }
                }
            }
        }
    }

    /**
     * Delete a file and its directory children (also recursively).
     *
     * @param fileName The fully specified filename of the file to delete.
     * @return True if the file itself was deleted.
     */
    public static boolean deleteFile(String fileName) {
        // A path that does not exist gives false without deleting anything.
        return deleteRecursive(new File(fileName));
    }

    /**
     * Delete a file or a directory with all its children from disk.
     *
     * @param fileOrDirectory an abstract pathname
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean result = false;
        // A missing entry skips all work and returns the initial false.
        if (fileOrDirectory.exists()) {
            // listFiles returns null for a plain file, so a single file skips straight to its own
            // delete.
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        // Subdirectories are emptied and removed depth first, before the parent's
                        // own delete is tried.
                        deleteRecursive(child);
                    } else {
                        // Each plain child is deleted directly, and its result is ignored.
                        child.delete();
                    }
                }
            }

            // The result reflects only the top-level entry. If a child could not be deleted, the
            // directory is not empty and this returns false.
            result = fileOrDirectory.delete();
        }

        return result;
    }

    /**
     * Get the length of a file.
     *
     * @param fileName The fully-specified filename.
     * @return Length of the file in bytes, 0 if the file does not exist.
     */
    public static long getFileLength(String fileName) {
        File f = new File(fileName);
        // A directory is not summed; it gets whatever File.length returns for a directory.
        return !f.exists() ? 0 : f.length();
    }

    /**
     * Get the length of a file represented by a content URI.
     *
     * @param context The context.
     * @param uri     The content URI of something that represents a file.
     * @return Length of the file in bytes, or zero if an error occurs.
     */
    public static long getUriLength(Context context, Uri uri) {
        // Starts at 0, so any failure before the stat leaves 0 as the result.
        long len = 0;
        ParcelFileDescriptor fd = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            fd = resolver.openFileDescriptor(uri, "r");
            // getStatSize returns -1 when the size is unknown, and that value is passed through. A
            // null descriptor throws inside the try, which leaves the length at 0.
            len = fd.getStatSize();
        } catch (Exception e) {
            // the length stays zero
        } finally {
            // The descriptor is closed in every case; an error while closing is ignored and does
            // not change the length.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
        }
        return len;
    }

    /**
     * Computes the hash for a File.
     *
     * @param path The fully specified path of a file.
     * @return The hash of the file.
     */
    public static byte[] getFileMd5(String path) {
        byte[] md5 = null;
        File file = new File(path);

        // Returns null when the file is missing or cannot be hashed.
        if (file.exists()) {
            BufferedInputStream bis = null;
            try {
                // Any exception while opening or hashing is caught, so a read error also leaves
                // md5 null.
                bis = new BufferedInputStream(new FileInputStream(file));
                md5 = HashUtil.getMd5(bis);
            } catch (Exception exception) {
                LOG.b("getFileMD5()::error" + exception.toString(), exception);
            } finally {
                // The stream is closed even after a hashing failure, and a close error does not
                // change the result.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        LOG.b("bis.close()::error" + e.toString(), e);
                    }
                }
            }
        }

        return md5;
    }

    /**
     * Computes the hash of the content behind a URI.
     *
     * @param context The context.
     * @param uri     The uri to read.
     * @return The hash of the content, or null if the uri could not be read.
     */
    public static byte[] readUriBytes(Context context, Uri uri) {
        byte[] hash = null;
        BufferedInputStream bis = null;
        // The resolver is fetched outside the try, so a null context throws to the caller.
        ContentResolver resolver = context.getContentResolver();
        try {
            // Only IOException is caught. Any other failure from opening or hashing propagates to
            // the caller.
            bis = new BufferedInputStream(resolver.openInputStream(uri), 4096);
            // The result is the MD5 digest from HashUtil, not the content bytes.
            hash = HashUtil.getMd5(bis);
        } catch (IOException exception) {
            LOG.b("Unable to open uri: " + uri, exception);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    LOG.b("bis.close()::error" + e.toString(), e);
                }
            }
        }

        return hash;
    }

    /**
     * Read the contents of a text file into a StringBuilder.
     *
     * @param file The file to read.
     * @return The text of the file as a StringBuilder.
     */
    public static StringBuilder readFileText(File file) throws IOException {
        // FileReader decodes the file with the platform default charset.
        FileReader reader = new FileReader(file);

        StringBuilder text = new StringBuilder();
        char[] chars = new char[1024];
        int charsRead;
        // read returns -1 at end of file; a read of 0 characters appends nothing and the loop
        // continues.
        while ((charsRead = reader.read(chars)) >= 0) {
            if (charsRead > 0) {
                text.append(chars, 0, charsRead);
            }
        }
        reader.close();

        LOG.d("Reading " + file.getPath() + " of length " + text.length());
        return text;
    }

    /**
     * Reads a raw resource as text in 1024-character chunks and always returns a string, never
     * null.
     */
    public static String readRawResource(Context ctxt, int resourceId) {
        StringBuilder buf = new StringBuilder();
        BufferedReader in = null;

        try {
            // Read failures are swallowed, so the caller gets the text read before the error,
            // possibly empty.
            InputStream inputStream = ctxt.getResources().openRawResource(resourceId);
            in = new BufferedReader(new InputStreamReader(inputStream));
            char[] chars = new char[1024];
            int charsRead;

            while ((charsRead = in.read(chars)) >= 0) {
                if (charsRead > 0) {
                    buf.append(chars, 0, charsRead);
                }
            }
        } catch (Exception e) {
            // return what was read so far
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // An unknown resource id throws inside the try, so the caller then gets an empty string.
        return buf.toString();
    }

    public static long copyFileByPath(String fromPath, String toPath) {
        // Returns copyFile's result: the number of bytes copied, or -1 when the source cannot be
        // opened or the copy fails.
        return copyFile(new File(fromPath), new File(toPath));
    }

    /**
     * Takes ownership of the input stream and always closes it, whether the copy succeeds or
     * fails. Returns the number of bytes written, or -1 on an I/O error.
     */
    public static long copyStream(InputStream fis, File toFile) {
        // Holds the running byte count, replaced by -1 on any I/O error.
        long totalLength = 0;
        FileOutputStream fos = null;
        try {
            LOG.d("Copying to " + toFile);
            // createNewFile throws IOException when the parent directory does not exist, which
            // ends in -1.
            if (!toFile.exists()) {
                toFile.createNewFile();
            }
            // Opened without append, so any existing content in the target is overwritten.
            fos = new FileOutputStream(toFile, false);
            byte[] buf = new byte[1024];
            int read;
            // Counts only bytes actually written, e.g. reads of 1024 and 500 followed by end of
            // stream give 1524.
            while ((read = fis.read(buf)) >= 0) {
                if (read > 0) {
                    totalLength += read;
                    fos.write(buf, 0, read);
                }
            }
            // The data is flushed here and synced in the finally block before the file is closed.
            fos.flush();
            LOG.d("Copied totalLength=" + totalLength);
        } catch (IOException e) {
            // A failure midway replaces the partial count with -1, although the bytes already
            // written stay in the target file.
            totalLength = -1;
            LOG.b("copyFile error", e);
        } finally {
            if (fos != null) {
                try {
                    // Forces the written data to storage before closing the file.
                    fos.getFD().sync();
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return totalLength;
    }

    /**
     * A source that cannot be opened raises FileNotFoundException, an IOException, and yields -1.
     */
    private static long copyFile(File fromFile, File toFile) {
        try {
            LOG.d("Copy " + fromFile + " of length " + fromFile.length() + " to " + toFile);
            // The opened stream is handed to copyStream, which closes it; a source that cannot be
            // opened never reaches it.
            return copyStream(new FileInputStream(fromFile), toFile);
        } catch (IOException e) {
            LOG.b("copyFile error", e);
        }
        return -1L;
    }

    /**
     * Export an attachment to the external directory.
     *
     * @param providerUri The content provider URI of a resource.
     * @param dirName     The absolute path to the external directory.
     * @param destName    The name of the destination file.
     * @param context     The context.
     * @return The name the file was written under, or null upon error.
     */
    private static String exportAttachment(String providerUri, String dirName, String destName, Context context) {
        // Stays null unless the whole copy finishes, so any failure returns null.
        String extractedPath = null;
        ProgressOutputStream os = null;
        FileInputStream fis = null;
        ParcelFileDescriptor fd = null;
        ContentResolver resolver = context.getContentResolver();

        try {
            // A URI the resolver cannot open throws here, and the method returns null.
            fd = resolver.openFileDescriptor(Uri.parse(providerUri), "r");

            // replace special characters that would cause problem when exporting to SD card
            String pattern = "|\\?*<\":>+[]/'";
            int l = pattern.length();
            // Every pattern character found in destName becomes an underscore, e.g. "a/b?.pdf"
            // becomes "a_b_.pdf".
            for (int i = 0; i < l; i++) {
                if (destName.contains(pattern.subSequence(i, i + 1))) {
                    destName = destName.replace(pattern.charAt(i), '_');
                }
            }

            // The file goes directly under dirName, which must already exist; otherwise
            // createNewFile throws and null is returned.
            File destFile = new File(dirName, destName);

            // The input stream reads through the descriptor's FileDescriptor, so it and fd refer
            // to the same open file.
            fis = new FileInputStream(fd.getFileDescriptor());
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            // ProgressOutputStream is opened on destFile and is also given the source URI and the
            // context.
            os = new ProgressOutputStream(destFile, providerUri, context);
            // Copies in 8192-byte chunks; reads of 0 bytes are skipped and -1 ends the loop.
            byte[] buf = new byte[8192];
            int read;

            while ((read = fis.read(buf)) >= 0) {
                if (read > 0) {
                    os.write(buf, 0, read);
                }
            }
            // Flushed before the name is recorded; the finally block still syncs and closes.
            os.flush();

            // Only the sanitized file name is returned, not the full path. Callers join it with
            // the directory themselves.
            extractedPath = destName;
        } catch (Exception e) {
            LOG.b("exportAttachmentWithNotification() error", e);
        } finally {
            // Cleanup runs in reverse order of opening: the output is synced and closed, then the
            // input stream, then the descriptor, and each close error is ignored.
            if (os != null) {
                try {
                    os.getFD().sync();
                    os.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception e) {
                }
            }
        }

        return extractedPath;
    }

    /**
     * Moves each readable entry of source into target by renaming it, so subdirectories move whole
     * instead of being walked; argument checks and target creation match copyDirectory.
     */
    public static void moveDirectoryContents(File source, File target) {
        if (source == null || !source.exists() || !source.isDirectory() || target == null) {
            throw new IllegalArgumentException();
        }
        if (target.exists() && !target.isDirectory()) {
            throw new IllegalArgumentException();
        }
        if (!target.exists()) {
            target.mkdirs();
        }

        String[] list = source.list();
        if (list != null) {
            for (String file : list) {
                File child = new File(source.getPath(), file);
                if (child.exists() && child.canRead()) {
                    // moveFile's result is ignored, so an entry that cannot be renamed, for
                    // example across volumes, stays in source with no error.
                    moveFile(child, new File(target, file));
                }
            }
        }
    }

    /**
     * Moves a file by renaming it.
     */
    public static boolean moveFile(File srcFile, File dstFile) {
        boolean rename = true;
        LOG.a((Object) ("moveFile()::srcFile=" + srcFile.getPath() + "::dstFile=" + dstFile.getPath()));
        // A missing source returns false without attempting the rename.
        if (!srcFile.exists()) {
            rename = false;
        } else {
            // renameTo works only within one filesystem. It returns false when the source and
            // destination are on different volumes.
            rename = srcFile.renameTo(dstFile);
        }
        return rename;
    }

    /**
     * Export an attachment and save it to disk.
     *
     * @param context        The context.
     * @param resourceUri    The content provider URI for the resource.
     * @param useProjection  If true we use FILE_INFO_COLUMS_ALT as the projection in the call to query, otherwise
     *                       FILE_INFO_COLUMNS.
     * @param exportTempPath The path to the temporary directory.  This is where we'll extract the file, but
     *                       it is not final.
     * @return The path of the file on disk or null upon error.
     */
    public static String resolveAttachmentPath(Context context, String resourceUri, boolean useProjection, String exportTempPath) {
        String mime;
        String fileName = null;
        Cursor cursor = null;
        // path is set only when exportAttachment succeeds, so every failure ends in a null result.
        String path = null;

        ContentResolver resolver = context.getContentResolver();
        String[] projection;
        if (useProjection) {
            projection = FILE_INFO_COLUMNS_ALT;
        } else {
            projection = FILE_INFO_COLUMNS;
        }

        try {
            // strip the trailing /data path segment to query the resource's info
            String attachmentUri = resourceUri.substring(0, resourceUri.length() - 5);
            cursor = resolver.query(Uri.parse(attachmentUri), projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Both projections list filename first and mime second, so the same column indexes
                // work for either.
                if (useProjection) {
                    fileName = cursor.getString(0);
                    mime = cursor.getString(1);
                } else {
                    fileName = cursor.getString(0);
                    mime = cursor.getString(1);
                }
            } else {
                // No row or a null cursor leaves both the file name and the MIME type null, which
                // leads to a timestamp name.
                mime = null;
            }
        } catch (Exception e) {
            // Any exception, including the substring failure, leaves mime null; fileName keeps
            // whatever was read before the failure.
            mime = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty or null name gets a generated one, e.g. MIME image/png gives the current
        // milliseconds followed by .png.
        if (TextUtils.isEmpty(fileName)) {
            // A null or unknown MIME type gives a null extension, which falls through to a name
            // made only of the timestamp.
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext == null) {
                // At this point we have no filename and no extension so just make up a unique name
                fileName = String.valueOf(System.currentTimeMillis());
            } else {
                fileName = System.currentTimeMillis() + "." + ext;
            }
            fileName = exportAttachment(resourceUri, exportTempPath, fileName, context);
            if (fileName != null) {
                // exportAttachment returns the sanitized name, so the path is built from that
                // rather than from the name chosen above.
                path = exportTempPath + "/" + fileName;
            }
        } else {
            // append an extension derived from the MIME type when the name has none
            if (fileName.lastIndexOf(".") == -1) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                // The endsWith test matters only for names without a dot, e.g. "mypdf" with
                // application/pdf stays unchanged.
                if (ext != null && !fileName.endsWith(ext)) {
                    fileName += "." + ext;
                }
            }
            fileName = exportAttachment(resourceUri, exportTempPath, fileName, context);
            if (fileName != null) {
                path = exportTempPath + "/" + fileName;
            }
        }

        return path;
    }

    /**
     * @param context      The context.
     * @param noteGuid     The guid of the note.
     * @param resourceUri  The resource's content provider URI.
     * @param havePathInfo A flag indicating whether we need to query by note guid.
     * @return The size of the resource in bytes if the resource can be found, -1 otherwise.
     */
    public static int getResourceLength(Context context, String noteGuid, String resourceUri, boolean havePathInfo) {
        Cursor cursor = null;
        // Strips the trailing "/data" segment to reach the resource row. This sits outside the
        // try, so a URI shorter than five characters throws to the caller instead of returning -1.
        String tmpUri = resourceUri.substring(0, resourceUri.length() - "/data".length());
        // -1 is kept for a null cursor, an empty result or any query error.
        int res = -1;
        Uri uri = Uri.parse(tmpUri);
        ContentResolver resolver = context.getContentResolver();
        try {
            // With havePathInfo the row must also have note_guid equal to noteGuid; otherwise the
            // URI alone selects it.
            if (havePathInfo) {
                cursor = resolver.query(uri, new String[]{"length"}, "note_guid=?",
                        new String[]{noteGuid}, null);
            } else {
                cursor = resolver.query(uri, new String[]{"length"}, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                // Returns the first row's length when several rows match.
                res = cursor.getInt(0);
            }
        } catch (Exception e) {
            // Query errors give -1, the same as no matching row.
            res = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return res;
    }

    /**
     * Deletes files under cacheDir whose age in milliseconds is at least ttl, then removes the
     * directories left empty, cacheDir included; null or non-directory input does nothing.
     */
    public static void deleteOlderThan(File cacheDir, long ttl) {
        if (cacheDir == null) {
            return;
        }
        if (!cacheDir.isDirectory()) {
            return;
        }
        // now is read once per directory, so all its files are judged against the same instant;
        // each recursive call reads its own.
        long now = System.currentTimeMillis();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are pruned first with the same ttl and remove themselves once
                    // emptied.
                    deleteOlderThan(file, ttl);
                } else {
                    // The ttl is in milliseconds. When lastModified returns 0, the age equals the
                    // current time, so such a file is deleted for any ttl up to that value.
                    long timeSinceModified = now - file.lastModified();
                    // An age equal to ttl counts as expired, so a ttl of 0 removes every file and
                    // 86400000 removes files untouched for a day or more.
                    if (timeSinceModified >= ttl) {
                        boolean isDeleted = file.delete();
                        LOG.a((Object) ("Deleting " + file.getPath() + " : " + isDeleted));
                    }
                }
            }
        }
        // Lists the directory again after the deletions, so a directory is removed only once it is
        // empty. This includes the top-level cache directory itself.
        files = cacheDir.listFiles();
        if (files == null || files.length == 0) {
            boolean isDeleted = cacheDir.delete();
            LOG.a((Object) ("Deleting " + cacheDir.getPath() + " : " + isDeleted));
        }
    }

    /**
     * Delete a directory and everything in it.
     */
    public static void deleteDirectory(File dir) {
        // A null or non-directory argument is ignored, so a plain file path deletes nothing.
        if (dir == null) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }

        deleteFileTree(dir);
    }

    /**
     * Deletes every file in parentDir, recurses into subdirectories, then deletes parentDir
     * itself; nothing is returned.
     */
    private static void deleteFileTree(File parentDir) {
        if (parentDir == null) {
            return;
        }
        // A null listing skips the children, and the final delete then fails if the directory
        // still has entries.
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recurses through deleteDirectory, which calls back into deleteFileTree for
                    // each subdirectory.
                    deleteDirectory(file);
                } else {
                    // A file that cannot be deleted keeps its directory from being removed, and no
                    // result is passed back.
                    boolean isDeleted = file.delete();
                    LOG.a((Object) ("Deleting " + file.getPath() + " : " + isDeleted));
                }
            }
        }

        boolean deleted = parentDir.delete();
        LOG.a((Object) ("Deleting " + parentDir.getPath() + " : " + deleted));
    }

    /**
     * Returns the content size in bytes, or 0 when it is unknown or cannot be read.
     */
    public static long getStreamSize(Context context, Uri uri, boolean considerAllContent) {
        ParcelFileDescriptor fd = null;
        InputStream is = null;
        long size = 0;
        try {
            // false asks the provider for the stat size without reading; true reads the whole
            // stream and counts the bytes.
            if (!considerAllContent) {
                ContentResolver resolver = context.getContentResolver();
                fd = resolver.openFileDescriptor(uri, "r");
                size = fd.getStatSize();
            } else {
                is = context.getContentResolver().openInputStream(uri);
                BufferedInputStream bis = new BufferedInputStream(is);
                // The buffer is reused for every read; its contents are discarded and only the
                // counts matter.
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                // The first pass adds the initial 0 and each later pass adds the previous read.
                // The final -1 ends the loop before it can be added.
                while (bytesRead != -1) {
                    // For example, reads of 1024, 1024 and 300 bytes and then -1 give a size of
                    // 2348.
                    size += bytesRead;
                    bytesRead = bis.read(buffer, 0, buffer.length);
                }
            }
            // A negative stat size, meaning the size is unknown, is reported as 0, the same as an
            // error.
            if (size <= 0) {
                size = 0;
            }
        } catch (Exception e) {
            LOG.b("Error=" + e.toString(), e);
            size = 0;
        } finally {
            // Only one of the two handles is opened per call, fd in the stat branch and is in the
            // counting branch; each is closed if set.
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return size;
    }

    private static long getSizeWithinLimit(Context context, Uri uri, boolean shouldBeAllowed1mb, long extraSize, boolean considerAllContent) {
        // A size of 0, meaning unknown or failed, passes whenever extraSize alone fits within the
        // limit.
        long size = getStreamSize(context, uri, considerAllContent);
        // The limits are 100 * 1024 * 1024 and 25 * 1024 * 1024 bytes. For example, a 20 MB stream
        // with 6 MB of extra size totals 26 MB, which is over the 25 MB limit, so -1 is returned.
        long maxSize = shouldBeAllowed1mb ? 104857600 : 26214400;
        // The extra size counts against the limit but is not included in the returned size.
        if (maxSize < size + extraSize) {
            // -1 marks a size over the limit, and callers must tell it apart from a size of 0.
            size = -1;
        }
        return size;
    }

    /**
     * Checks the limit using the provider's stat size, so no content is read.
     */
    public static long getAllowedSize(Context context, Uri uri, boolean shouldBeAllowed1mb, long extraSize) {
        return getSizeWithinLimit(context, uri, shouldBeAllowed1mb, extraSize, false);
    }

    /**
     * Checks the limit using a byte count from reading the whole stream, so its cost grows with
     * the content size.
     */
    public static long getAllowedSizeCounted(Context context, Uri uri, boolean shouldBeAllowed1mb, long extraSize) {
        return getSizeWithinLimit(context, uri, shouldBeAllowed1mb, extraSize, true);
    }

    public static void deleteQuietly(File file) {
        try {
            if (file != null && file.exists()) {
                // rename first, then delete the renamed file
                File tempFile = new File(file.getAbsolutePath() + "_" + System.currentTimeMillis());
                // If the rename fails, the temp file does not exist, so the delete does nothing
                // and the original file stays in place.
                file.renameTo(tempFile);
                // A directory renamed here is removed only if it is empty, because File.delete
                // does not recurse.
                tempFile.delete();
            }
        } catch (Exception e) {
            // fail silently
        }
    }

    /**
     * Reads the modification time, in milliseconds, of the file at the URI's path.
     */
    public static long getLastModified(Uri file) {
        long fileLastModified = -1;
        if (file != null) {
            try {
                // File.lastModified returns 0 for a missing file, so -1 appears only for a null
                // URI or an exception.
                fileLastModified = new File(file.getPath()).lastModified();
            } catch (Exception e) {
                LOG.b(e);
            }
        }
        return fileLastModified;
    }
}
