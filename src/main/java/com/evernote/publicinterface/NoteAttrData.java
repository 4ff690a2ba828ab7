/*
 * Content URI for note attribute data, the authority URI plus "noteattrdata"; contentUri and uri
 * are aliases of it.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class NoteAttrData {
  /** CONTENT_URI for the note attribute data */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "noteattrdata");
  public static final Uri contentUri = CONTENT_URI;
  public static final Uri uri = CONTENT_URI;
}
