package com.evernote.publicinterface;

import android.net.Uri;

public final class GuidUpdates {
  /** CONTENT_URI for the GUID updates */
  public static final Uri a = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "guidupdates");
}
