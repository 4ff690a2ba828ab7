/*
 * Content URI for note tags, the authority URI plus "notetags", aliased as uri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class NoteTags {
  /** CONTENT_URI for the NoteTags */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "notetags");
  public static final Uri uri = CONTENT_URI;
}
