package com.evernote.publicinterface;

import android.net.Uri;

public final class Notebooks {
  /** CONTENT_URI for the Notebooks */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "notebooks");
}
