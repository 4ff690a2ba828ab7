/*
 * Holds the content URI formed by appending syncstate to EvernoteContract.authorityUri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class SyncStateUris
  {
    public static final Uri uri;

    static
    {
      uri = Uri.withAppendedPath(EvernoteContract.authorityUri, "syncstate");
    }
  }
