/*
 * Finds a display name for a Uri by querying the content resolver, falling back to the Uri's last
 * path segment when the query returns no cursor.
 */
package com.evernote.markup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.text.DateFormat;

public final class FileNameResolver {
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);

    public static String resolveName(Uri uri, ContentResolver contentResolver) {
        Cursor query = contentResolver.query(uri, null, null, null, null);
        // An empty cursor, or one without the display-name column, yields null and the path
        // fallback is not tried.
        return query != null ? nameFromCursor(query) : nameFromPath(uri);
    }

    // Uses the last path segment only when it ends in ".pdf"
    private static String nameFromPath(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        // Example: "Scan.PDF" is kept because only the suffix is lowercased; "a.txt", or a segment
        // under four characters, gives null.
        return (lastPathSegment.length() < 4 || !lastPathSegment.substring(lastPathSegment.length() + -4, lastPathSegment.length()).toLowerCase().equals(".pdf")) ? null : lastPathSegment;
    }

    private static String nameFromCursor(Cursor cursor) {
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int columnIndex = cursor.getColumnIndex("_display_name");
            return columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }
}
