/*
 * Content URI for notebooks, the provider authority URI plus "notebooks"; uri, URI and
 * notebooksUri all name that same object.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class Notebooks {
  /** CONTENT_URI for the Notebooks */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "notebooks");
  public static final Uri uri = CONTENT_URI;
  public static final Uri URI = CONTENT_URI;
  public static final Uri notebooksUri = CONTENT_URI;
}
