package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedResourceAppData {
  /** CONTENT_URI for the linked resource app data */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedresourceappdata");
  public static final Uri contentUri = CONTENT_URI;
  public static final Uri uri = CONTENT_URI;
}
