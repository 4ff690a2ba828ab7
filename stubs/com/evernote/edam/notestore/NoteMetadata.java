// Stands in for the service API library (EDAM type NoteMetadata): a plain data holder.
package com.evernote.edam.notestore;

/**
 * Holds one note's search metadata; unlike the library's Thrift type it has no wire read or write,
 * no deepCopy, and equals compares identity.
 */
public class NoteMetadata {
  private String guid;
  private int updateSequenceNum;
  private boolean updateSequenceNumIsSet;
  private String title;
  private String notebookGuid;
  private long created;
  private boolean createdIsSet;
  private long updated;
  private boolean updatedIsSet;

  public String a() {
    return guid;
  }

  public int b() {
    return updateSequenceNum;
  }

  public String getGuid() {
    return guid;
  }

  public String getTitle() {
    return title;
  }

  public int getUpdateSequenceNum() {
    return updateSequenceNum;
  }

  public String getNotebookGuid() {
    return notebookGuid;
  }

  public long getCreated() {
    return created;
  }

  public long getUpdated() {
    return updated;
  }

  public void setGuid(String value) {
    this.guid = value;
  }

  public void setUpdateSequenceNum(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public void setTitle(String value) {
    this.title = value;
  }

  public void setNotebookGuid(String value) {
    this.notebookGuid = value;
  }

  public void setCreated(long value) {
    this.created = value;
    this.createdIsSet = true;
  }

  public void setUpdated(long value) {
    this.updated = value;
    this.updatedIsSet = true;
  }
}
