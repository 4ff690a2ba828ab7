// Stands in for the service API library (EDAM type RelatedResultSpec): a plain data holder.
package com.evernote.edam.notestore;

public class RelatedResultSpec {
  private int maxNotes;
  private boolean maxNotesIsSet;
  /** Asks for the default number of related notes. */
  public void a() {
    maxNotes = 5;
  }
}
