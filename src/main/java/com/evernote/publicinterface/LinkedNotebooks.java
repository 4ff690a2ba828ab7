package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedNotebooks {
  /** CONTENT_URI for the linked notebooks */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednotebooks");
}
