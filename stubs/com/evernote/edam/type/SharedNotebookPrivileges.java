// Stands in for the service API library (EDAM type SharedNotebookPrivileges): a plain data holder.
package com.evernote.edam.type;

public class SharedNotebookPrivileges {
  private boolean noteModifiable;
  private boolean noteModifiableIsSet;
  private boolean requireLogin;
  private boolean requireLoginIsSet;
  private boolean manageAllowed;
  private boolean manageAllowedIsSet;

  public void a(boolean value) {
    this.noteModifiable = value;
    this.noteModifiableIsSet = true;
  }

  public void b(boolean value) {
    this.requireLogin = value;
    this.requireLoginIsSet = true;
  }

  public void setModifyAllowed(boolean value) {
    this.noteModifiable = value;
    this.noteModifiableIsSet = true;
  }

  public void setManageAllowed(boolean value) {
    this.manageAllowed = value;
    this.manageAllowedIsSet = true;
  }
}
