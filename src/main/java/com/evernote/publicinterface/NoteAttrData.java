package com.evernote.publicinterface;

import android.net.Uri;

public final class NoteAttrData {
  /** CONTENT_URI for the note attribute data */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "noteattrdata");
}
