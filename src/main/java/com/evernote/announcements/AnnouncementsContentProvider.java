/*
 * Serves announcement images to other components as file descriptors and rejects every other
 * provider operation. openAssetFile reads the URI's path segments. A first segment of "content"
 * names a remote image: the method rebuilds it into a URL, has the DAO download it, then opens the
 * DAO's file read-only. Anything else is treated as a drawable resource named by the last segment
 * without its extension. Any error becomes a FileNotFoundException.
 */
package com.evernote.announcements;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class AnnouncementsContentProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Query, insert, update, delete and getType all throw, so clients can only open files
        // through this provider.
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public boolean onCreate() {
        //override call invoked when provider is created
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    //used for getting file from an asset file
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        //opens either a downloaded announcement image or a bundled drawable
        AssetFileDescriptor afd = null;

        try {

            String path = uri.getLastPathSegment();
            //so we know if this is a resource image or a domain image
            List<String> paths = uri.getPathSegments();
            if (paths.get(0).contentEquals("content")) {
                // we have a domain image
                // take the whole rest of path and make the filename.
                // format should be content/<scheme>/<announcement id>/<path string>

                String scheme = paths.get(1);
                // A non-numeric id throws NumberFormatException, which the catch below turns into
                // FileNotFoundException.
                long announcementId = Long.parseLong(paths.get(2));
                scheme += ":/";
                for (int i = 3; i < paths.size(); i++) {
                    scheme += "/" + paths.get(i);
                }

                // A failed download returns null instead of throwing, so the caller gets no
                // descriptor.
                if (AnnouncementsDao.getInstance().downloadImage(announcementId, scheme)) {

                    File imageFile = AnnouncementsDao.getInstance().getImageFile(announcementId, scheme);
                    ParcelFileDescriptor pfd = ParcelFileDescriptor.open(imageFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    // Offset 0 with an unknown length exposes the whole file.
                    afd = new android.content.res.AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
                } else {
                    afd = null;
                }

            } else {

                int dotIndex = path.lastIndexOf(".");
                // A name without a dot makes lastIndexOf return -1, and substring then throws. An
                // unknown name gives identifier 0, which the resource lookup rejects. Both cases
                // end in the catch below.
                String filenameWithoutExtension = path.substring(0, dotIndex);
                //filename one of images under res/drawable
                AssetFileDescriptor resource = getContext().getResources().openRawResourceFd(
                        getContext().getResources().getIdentifier(filenameWithoutExtension, "drawable",
                                getContext().getPackageName()));
                afd = resource;
            }

            return afd;
        } catch (Exception e) {
            Log.e("AnnouncementsContentProvider", "error reading announcement resource file" + e.getMessage());
            // The caught exception is not chained; only its message is kept in the new exception.
            throw new FileNotFoundException("error reading announcement resource file" + e.getMessage());
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

}
