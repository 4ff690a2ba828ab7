package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedNoteAttrData {
  /** CONTENT_URI for the linked note attribute data */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednoteattrdata");
}
