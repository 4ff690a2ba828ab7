// Stands in for the service API library (EDAM type NoteEmailParameters, which the app names
// NoteCreateSpec): the note (by guid, or as given), recipients, subject and message of an email.
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.List;

public class NoteCreateSpec {
  private String guid;
  private String subject;
  private String message;
  private List<String> toAddresses;
  private List ccAddresses;
  private com.evernote.edam.type.Note note;

  public void a(String value) {
    this.guid = value;
  }

  public void b(String value) {
    this.subject = value;
  }

  public void c(String value) {
    this.message = value;
  }

  public void a(List<String> value) {
    this.toAddresses = value;
  }

  public void b(List value) {
    this.ccAddresses = value;
  }

  public void a(com.evernote.edam.type.Note value) {
    this.note = value;
  }

  public void setTitle(String value) {
    this.guid = value;
  }

  public void setNotebookGuid(String value) {
    this.subject = value;
  }

  public void setContent(String value) {
    this.message = value;
  }

  public void setTagNames(List<String> value) {
    this.toAddresses = value;
  }

  public void setResources(List value) {
    this.ccAddresses = value;
  }
}
