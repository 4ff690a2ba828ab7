package com.evernote.publicinterface;

import android.net.Uri;

public final class BusinessTags {
  /** CONTENT_URI for the business tags */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "businesstags");
}
