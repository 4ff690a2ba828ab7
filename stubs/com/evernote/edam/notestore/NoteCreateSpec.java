// Stands in for the service API library (EDAM type NoteCreateSpec): a plain data holder.
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.List;

public class NoteCreateSpec {
  private String title;
  private String notebookGuid;
  private String content;
  private List<String> tagNames;
  private List resources;
  private com.evernote.edam.type.Note note;

  public void a(String value) {
    this.title = value;
  }

  public void b(String value) {
    this.notebookGuid = value;
  }

  public void c(String value) {
    this.content = value;
  }

  public void a(List<String> value) {
    this.tagNames = value;
  }

  public void b(List value) {
    this.resources = value;
  }

  public void a(com.evernote.edam.type.Note value) {
    this.note = value;
  }

  public void setTitle(String value) {
    this.title = value;
  }

  public void setNotebookGuid(String value) {
    this.notebookGuid = value;
  }

  public void setContent(String value) {
    this.content = value;
  }

  public void setTagNames(List<String> value) {
    this.tagNames = value;
  }

  public void setResources(List value) {
    this.resources = value;
  }
}
