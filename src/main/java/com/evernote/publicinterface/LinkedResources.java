package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedResources {
  /** CONTENT_URI for the linked resources */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedresources");
}
