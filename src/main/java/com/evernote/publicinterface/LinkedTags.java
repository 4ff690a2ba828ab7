package com.evernote.publicinterface;

import android.net.Uri;

public final class LinkedTags {
  /** CONTENT_URI for the linked tags */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedtags");
}
