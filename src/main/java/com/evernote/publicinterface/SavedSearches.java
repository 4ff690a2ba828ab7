package com.evernote.publicinterface;

import android.net.Uri;

public final class SavedSearches {
  /** CONTENT_URI for the saved searches */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "savedsearches");
}
