/*
 * Content URI for business tags: the provider authority URI plus "businesstags", with uri as an
 * alias.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class BusinessTags {
  /** CONTENT_URI for the business tags */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "businesstags");
  public static final Uri uri = CONTENT_URI;
}
