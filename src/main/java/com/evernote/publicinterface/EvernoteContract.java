package com.evernote.publicinterface;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public final class EvernoteContract {
  /**
   * Mime types supported by Evernote
   */
  public static final List<String> supportedMimeTypes = Arrays.asList("image",
      "application/pdf", "application/vnd.evernote.ink",
      "video");

  /** Content URI of the Evernote provider */
  public static final Uri authorityUri = Uri.parse("content://com.evernote.evernoteprovider");

  /** Base URI for Evernote schemes */
  public static final Uri baseUri = Uri.parse("evernote://");
  public static final Uri AUTHORITY_URI = authorityUri;
}
