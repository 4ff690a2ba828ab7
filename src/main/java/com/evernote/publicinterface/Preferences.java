package com.evernote.publicinterface;

import android.net.Uri;

/**
 * <p>
 * This provides the columns needed for the PUBLIC interface. 
 * </p>
 *
 */
public final class Preferences {
  /** CONTENT_URI for the Preferences table */
  public static final Uri preferenceUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "preference");
  /** These are the columns pertaining to the preference object */
  public static final String[] preferenceColumns = { "var_type",
      "value" };

}
