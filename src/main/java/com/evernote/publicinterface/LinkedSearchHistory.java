package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedSearchHistory {
  /** CONTENT_URI for the linked search history */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linked_searchhistory");
  public static final Uri uri = CONTENT_URI;
}
