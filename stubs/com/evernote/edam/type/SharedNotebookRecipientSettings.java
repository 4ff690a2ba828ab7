// Stands in for the service API library (EDAM type SharedNotebookRecipientSettings): a plain data holder.
package com.evernote.edam.type;

public class SharedNotebookRecipientSettings {
  private boolean reminderNotifyEmail;
  private boolean reminderNotifyEmailIsSet;
  private boolean reminderNotifyInApp;
  private boolean reminderNotifyInAppIsSet;
  private boolean inMyList;
  private boolean inMyListIsSet;
  private String stack;

  public boolean a() {
    return reminderNotifyEmail;
  }

  public boolean b() {
    return reminderNotifyInApp;
  }

  public boolean c() {
    return inMyList;
  }

  public boolean d() {
    return stack != null;
  }
}
