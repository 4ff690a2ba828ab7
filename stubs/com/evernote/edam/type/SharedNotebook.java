// Stands in for the service API library (EDAM type SharedNotebook): a plain data holder.
package com.evernote.edam.type;

/**
 * Nothing here sets a field, so every getter returns 0 or null.
 */
public class SharedNotebook {
  private long id;
  private boolean idIsSet;
  private String notebookGuid;
  private String shareKey;
  private String username;
  private SharedNotebookRecipientSettings recipientSettings;

  public long a() {
    return id;
  }

  public String b() {
    return notebookGuid;
  }

  public String c() {
    return shareKey;
  }

  public String d() {
    return username;
  }

  public long getId() {
    return id;
  }

  public String getNotebookGuid() {
    return notebookGuid;
  }

  public String getShareKey() {
    return shareKey;
  }

  public String getUsername() {
    return username;
  }

  public SharedNotebookRecipientSettings e() {
    return recipientSettings;
  }
}
