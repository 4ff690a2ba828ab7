/*
 * Deletes directory trees and copies bytes. The copyFile overloads chain from path strings to a
 * File pair, which opens a FileInputStream for the stream-to-file copy, while stream-to-stream
 * copying is separate. Each copy reads 1 KB at a time, syncs and closes both streams in finally,
 * and returns the bytes copied or -1 after an IOException. Streams passed in are closed by these
 * methods, so callers must not reuse them.
 */
package com.evernote.android.multishotcamera;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Children are always deleted, while delete decides only whether dir itself goes, so false
     * empties a directory but keeps it. Any failed delete throws with the path.
     */
    public static void recursiveDeleteDir(File dir, boolean delete) throws FileNotFoundException {
        if (dir.isDirectory()) {
            for (File f : dir.listFiles())
                recursiveDeleteDir(f, true);
        }

        if (delete && !dir.delete())
            throw new FileNotFoundException("During delete: " + dir);
    }

    public static long copyFile(String strSourcePath, String strDestinationPath) {
        return copyFile(new File(strSourcePath), new File(strDestinationPath));
    }

    public static long copyFile(InputStream in, File dstFile) {
        FileOutputStream out = null;
        try {
            Log.i(TAG, "Copying to " + dstFile);
            // Appending is off, so an existing destination is truncated before writing.
            if (!dstFile.exists())
                dstFile.createNewFile();
            out = new FileOutputStream(dstFile, false);
            byte[] buf = new byte[1024];
            long totalLength = 0;
            int len;
            // read returns -1 only at end of stream, and zero-length reads are skipped without
            // writing.
            while ((len = in.read(buf)) >= 0) {
                if (len > 0) {
                    totalLength += len;
                    out.write(buf, 0, len);
                }
            }
            out.flush();

            Log.i(TAG, "Copied totalLength=" + totalLength);
            return totalLength;
        } catch (IOException e) {
            Log.e(TAG, "copyFile error", e);
        } finally {
            if (out != null) {
                try {
                    // Forces the written bytes to storage before closing; errors here are ignored,
                    // so a failed sync does not change the returned length.
                    out.getFD().sync();
                    out.close();
                } catch (IOException ignored) {}
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {}
            }
        }

        // Reached only after an IOException inside the try block.
        return -1;
    }

    public static long copyFile(InputStream in, OutputStream out) {
        long totalLength = 0;
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) >= 0) {
                if (len > 0) {
                    totalLength += len;
                    out.write(buf, 0, len);
                }
            }
            out.flush();

            Log.i(TAG, "Copied totalLength=" + totalLength);
        } catch (IOException e) {
            Log.e(TAG, "copyFile error", e);
            // The finally block still runs and closes both streams before -1 is returned.
            return -1;
        } finally {
            if (out != null) {
                try {
                    // Only a FileOutputStream exposes a descriptor to sync; other streams are just
                    // closed.
                    if(out instanceof FileOutputStream)
                        ((FileOutputStream)out).getFD().sync();
                    out.close();
                } catch (IOException ignored) {}
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {}
            }
        }
        return totalLength;
    }

    public static long copyFile(File src, File dst) {
        FileInputStream fis = null;
        long totalLength = -1;
        try {
            Log.i(TAG, "Copy " + src + " of length " + src.length() + " to " + dst);
            fis = new FileInputStream(src);
            // If opening src fails, the IOException is caught and -1 is returned; otherwise the
            // stream-to-file copy closes fis.
            totalLength = copyFile(fis, dst);
        } catch (IOException e) {
            Log.e(TAG, "copyFile error", e);
        }

        return totalLength;
    }

}
