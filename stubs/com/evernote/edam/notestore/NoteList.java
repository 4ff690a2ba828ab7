// Stands in for the service API library (EDAM type NoteList): a plain data holder.
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.List;

public class NoteList {
  private int totalNotes;
  private boolean totalNotesIsSet;
  private List<NoteMetadata> notes;
  private List<String> searchedWords;

  public int a() {
    return totalNotes;
  }

  public List<NoteMetadata> b() {
    return notes;
  }

  public List<String> c() {
    return searchedWords;
  }

  /**
   * Nothing here sets searchedWords, so this and c() give null, unlike the library type.
   */
  public List<String> getSearchedWords() {
    return searchedWords;
  }

  public int getTotalNotes() {
    return totalNotes;
  }

  public List<NoteMetadata> getNotes() {
    return notes;
  }

  public void setTotalNotes(int value) {
    this.totalNotes = value;
    this.totalNotesIsSet = true;
  }

  public void setNotes(List<NoteMetadata> value) {
    this.notes = value;
  }
}
