/*
 * Holds the content URI formed by appending searchindex to EvernoteContract.authorityUri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class SearchIndexUris
  {
    public static final Uri uri;
    static
    {
      uri = Uri.withAppendedPath(EvernoteContract.authorityUri, "searchindex");
    }
  }
