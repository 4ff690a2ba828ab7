// Stands in for the service API library (EDAM type MetadataSearchSpec): a plain data holder.
package com.evernote.edam.notestore;

public class MetadataSearchSpec {
  private NoteFilter filter;
  private String words;
  private int offset;
  private boolean offsetIsSet;
  private int maxNotes;
  private boolean maxNotesIsSet;

  public NoteFilter getFilter() {
    return filter;
  }

  public void setFilter(NoteFilter value) {
    this.filter = value;
  }

  public void setWords(String value) {
    this.words = value;
  }

  public void setOffset(int value) {
    this.offset = value;
    this.offsetIsSet = true;
  }

  public void setMaxNotes(int value) {
    this.maxNotes = value;
    this.maxNotesIsSet = true;
  }
}
