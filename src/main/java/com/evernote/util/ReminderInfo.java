/*
 * Plain holder whose public fields are returned unchanged by the getters, with dueDate given back
 * as the reminder time.
 */
package com.evernote.util;

/**
 * A note's reminder: the note, its linked notebook (null for a personal note) and when it is due.
 */
public final class ReminderInfo {
  public String guid;
  public String linkedNotebookGuid;
  public long dueDate;

  public String getNoteGuid() {
    return guid;
  }

  public String getLinkedNotebookGuid() {
    return linkedNotebookGuid;
  }

  public long getReminderTime() {
    return dueDate;
  }
}
