package com.evernote.publicinterface;

import android.net.Uri;

public final class SearchDefinition {
  /** CONTENT_URI for the search definition table */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "searchdefinition");
  public static final Uri uri = CONTENT_URI;
}
