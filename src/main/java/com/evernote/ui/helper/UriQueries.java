/*
 * Reads one column from the first row returned for a content URI: the filename as text, or the
 * hash blob converted by HashUtil.bytesToString. Each method closes its cursor in finally, even
 * after a return or an exception. Each yields null when the query gives no cursor or no rows.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evernote.android.hashing.HashUtil;

public final class UriQueries
{
    public static String getFileName(Context ctx, Uri u)
    {
        final String fileName = null;

        Cursor c = null;
        try
        {
            c = ctx.getContentResolver().query(u, new String[] {"filename"}, null, null, null);
            // moveToFirst fails on an empty result, which falls through to return null.
            if (c != null && c.moveToFirst())
            {
                return c.getString(0);
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return fileName;
    }

    public static String getHash(Context ctx, Uri u)
    {
        final String hash = null;

        Cursor c = null;
        try
        {
            c = ctx.getContentResolver().query(u, new String[] {"hash"}, null, null, null);
            if (c != null && c.moveToFirst())
            {
                // The blob is converted while the cursor is still open, before finally closes it.
                return HashUtil.bytesToString(c.getBlob(0));
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return hash;
    }
}
