/*
 * Content URI for linked tags, the provider authority URI plus "linkedtags"; uri, TAG_URI and
 * contentUri all alias that same object.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedTags {
  /** CONTENT_URI for the linked tags */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedtags");
  public static final Uri uri = CONTENT_URI;
  public static final Uri TAG_URI = CONTENT_URI;
  public static final Uri contentUri = CONTENT_URI;
}
