package com.evernote.publicinterface;

import android.net.Uri;

public final class Resources2 {
  /** CONTENT_URI for the resources */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "resources");
}
