/*
 * Publishes the content Uri for resources, formed by appending "resources" to
 * EvernoteContract.authorityUri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class Resources {
  /** CONTENT_URI for the resources */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "resources");
  /**
   * These four fields all reference the same Uri object as CONTENT_URI.
   */
  public static final Uri uri = CONTENT_URI;
  public static final Uri resources2Uri = CONTENT_URI;
  public static final Uri contentUri = CONTENT_URI;
  public static final Uri resourcesUri = CONTENT_URI;
}
