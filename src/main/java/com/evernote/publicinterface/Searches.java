/*
 * Content URIs for linked and business searches, each built by appending its own path to the
 * provider authority URI.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class Searches {
  /** CONTENT_URI for linked searches */
  public static final Uri linkedSearchUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedsearch");
  /** CONTENT_URI for business searches */
  public static final Uri businessSearchUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "businesssearch");
  /**
   * Another name for linkedSearchUri; no separate path is appended.
   */
  public static final Uri linkedSavedSearchUri = linkedSearchUri;
}
