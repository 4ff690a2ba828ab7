/*
 * Content URI for linked notebooks, built by appending "linkednotebooks" to the provider authority
 * URI; uri, URI, contentUri and linkedNotebooksUri all refer to that same Uri object.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedNotebooks {
  /** CONTENT_URI for the linked notebooks */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednotebooks");
  public static final Uri uri = CONTENT_URI;
  public static final Uri URI = CONTENT_URI;
  public static final Uri contentUri = CONTENT_URI;
  public static final Uri linkedNotebooksUri = CONTENT_URI;
}
