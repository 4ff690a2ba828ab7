// Stands in for the service API library (EDAM type RelatedQuery): a plain data holder.
package com.evernote.edam.notestore;

public class RelatedQuery {
  private String plainText;
  private NoteFilter filter;

  public void a(String value) {
    this.plainText = value;
  }

  public void a(NoteFilter value) {
    this.filter = value;
  }

  public String getPlainText() {
    return plainText;
  }

  public NoteFilter getFilter() {
    return filter;
  }
}
