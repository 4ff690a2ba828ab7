/*
 * Holds the tags URI under EvernoteContract.authorityUri, with CONTENT_URI as an alias.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class TagUris
  {
    public static final Uri uri;

    static
    {
      uri = Uri.withAppendedPath(EvernoteContract.authorityUri, "tags");
    }
    public static final Uri CONTENT_URI = uri;
}
