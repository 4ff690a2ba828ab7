/*
 * Content URI for linked resources, the provider authority URI plus "linkedresources"; uri,
 * linkedResourcesUri and contentUri are the same object under other names.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedResources {
  /** CONTENT_URI for the linked resources */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedresources");
  public static final Uri uri = CONTENT_URI;
  public static final Uri linkedResourcesUri = CONTENT_URI;
  public static final Uri contentUri = CONTENT_URI;
}
