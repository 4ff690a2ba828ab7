/*
 * Content URI for linked note tags, built by appending "linkednotetags" to the provider authority
 * URI; uri and contentUri alias it.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedNoteTags {
  /** CONTENT_URI for the linked note tags */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednotetags");
  public static final Uri uri = CONTENT_URI;
  public static final Uri contentUri = CONTENT_URI;
}
