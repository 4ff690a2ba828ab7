package com.evernote.publicinterface;

import android.net.Uri;

public final class RecentlyViewedNotes {
  /** CONTENT_URI for the recently viewed notes */
  public static final Uri recentlyViewedNotesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "recentlyviewednotes");
  /** These are the columns of a recently viewed note */
  public static final String[] recentlyViewedNotesColumns = {
      "linked_notebook_guid",
      "note_guid" };
}
