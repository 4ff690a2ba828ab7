/*
 * Adds to SearchFilterUris a content URI for the linked search filter, the authority URI plus
 * "linkedsearchfilter", aliased as uri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedSearchFilter extends SearchFilterUris {
  /** CONTENT_URI for the linked search filter */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedsearchfilter");
  public static final Uri uri = CONTENT_URI;
}
