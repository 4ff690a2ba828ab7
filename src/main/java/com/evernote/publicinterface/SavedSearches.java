/*
 * Content URI for saved searches, the provider authority URI plus "savedsearches", aliased as uri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class SavedSearches {
  /** CONTENT_URI for the saved searches */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "savedsearches");
  public static final Uri uri = CONTENT_URI;
}
