package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedResourceAppData {
  /** CONTENT_URI for the linked resource app data */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedresourceappdata");
}
