package com.evernote.publicinterface;

import android.net.Uri;

public final class ResourceAppData {
  /** CONTENT_URI for the resource app data */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "resourceappdata");
}
