package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedNoteTags {
  /** CONTENT_URI for the linked note tags */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednotetags");
}
