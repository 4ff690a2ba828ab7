package com.evernote.publicinterface;

import android.net.Uri;

public final class NoteTags {
  /** CONTENT_URI for the NoteTags */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "notetags");
}
