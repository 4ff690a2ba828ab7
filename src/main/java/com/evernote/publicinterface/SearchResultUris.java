/*
 * Holds the content URI formed by appending searchresult to EvernoteContract.authorityUri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class SearchResultUris
  {
    public static final Uri uri;

    static
    {
      uri = Uri.withAppendedPath(EvernoteContract.authorityUri, "searchresult");
    }
  }
