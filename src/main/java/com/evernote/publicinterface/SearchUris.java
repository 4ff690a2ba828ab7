/*
 * Holds the content URI formed by appending search to EvernoteContract.authorityUri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class SearchUris
  {
    public static final Uri uri;

    static
    {
      uri = Uri.withAppendedPath(EvernoteContract.authorityUri, "search");
    }
  }
