// Stands in for the service API library (EDAM type RelatedResult): a plain data holder.
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.List;

public class RelatedResult {
  private List<com.evernote.edam.type.Note> notes;

  public List<com.evernote.edam.type.Note> a() {
    return notes;
  }

  public void setNotes(List<com.evernote.edam.type.Note> value) {
    this.notes = value;
  }
}
