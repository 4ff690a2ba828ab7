/*
 * Holds the content URI formed by appending searchfilter to EvernoteContract.authorityUri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public class SearchFilterUris
  {
    public static final Uri uri;

    static
    {
      uri = Uri.withAppendedPath(EvernoteContract.authorityUri, "searchfilter");
    }
  }
