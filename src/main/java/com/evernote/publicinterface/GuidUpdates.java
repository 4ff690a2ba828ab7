/*
 * Content URI for GUID updates: the provider authority URI plus "guidupdates", aliased as uri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class GuidUpdates {
  /** CONTENT_URI for the GUID updates */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "guidupdates");
  public static final Uri uri = CONTENT_URI;
}
