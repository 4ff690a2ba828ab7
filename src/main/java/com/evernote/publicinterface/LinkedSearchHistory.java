package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedSearchHistory {
  /** CONTENT_URI for the linked search history */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linked_searchhistory");
}
