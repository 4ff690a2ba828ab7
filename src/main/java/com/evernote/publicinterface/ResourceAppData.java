/*
 * Content URI for resource app data, the authority URI plus "resourceappdata"; contentUri and uri
 * point to the same object.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class ResourceAppData {
  /** CONTENT_URI for the resource app data */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "resourceappdata");
  public static final Uri contentUri = CONTENT_URI;
  public static final Uri uri = CONTENT_URI;
}
