package com.evernote.publicinterface;

public final class NoteResourceColumns {
  /** These are the columns pertaining to the snippet object */
  public static final String[] snippetColumns = { "snippet",
      "thumb_mime_type", "column_resource_count" };
}
