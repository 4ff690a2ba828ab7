/*
 * Adds nothing to NotebookItem: both constructors pass their arguments straight to the superclass,
 * so the type itself is the only difference.
 */
package com.evernote.ui.helper;

/**
 * A notebook of the user's business, shown with its sync state and size.
 */
public class BusinessNotebookEntry extends NotebookItem {
  public BusinessNotebookEntry(NotebookListAdapter owner) {
    super(owner);
  }

  public BusinessNotebookEntry(NotebookListAdapter owner, String name, String guid, int count, boolean offline,
      String userName, int syncState, com.evernote.edam.type.NotebookRestrictions permissions, int usn,
      String notebookGuid, boolean dirty, int businessId) {
    super(owner, name, guid, count, offline, userName, syncState, permissions, usn, notebookGuid, dirty, businessId);
  }
}
