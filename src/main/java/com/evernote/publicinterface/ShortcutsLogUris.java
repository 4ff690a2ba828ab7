/*
 * Holds the shortcutslog URI under EvernoteContract.authorityUri, with CONTENT_URI as an alias
 * declared after it.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class ShortcutsLogUris
  {
    public static final Uri uri;

    static
    {
      uri = Uri.withAppendedPath(EvernoteContract.authorityUri, "shortcutslog");
    }
    public static final Uri CONTENT_URI = uri;
}
