package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedNoteAttrData {
  /** CONTENT_URI for the linked note attribute data */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednoteattrdata");
  public static final Uri contentUri = CONTENT_URI;
  public static final Uri uri = CONTENT_URI;
}
