// Stands in for the service API library (EDAM type MetadataResultSpec): a plain data holder.
package com.evernote.edam.notestore;

public class MetadataResultSpec {
  private boolean includeTitle;
  private boolean includeTitleIsSet;
  private boolean includeNotebookGuid;
  private boolean includeNotebookGuidIsSet;
  private boolean includeCreated;
  private boolean includeCreatedIsSet;
  private boolean includeUpdated;
  private boolean includeUpdatedIsSet;

  public void setIncludeTitle(boolean value) {
    this.includeTitle = value;
    this.includeTitleIsSet = true;
  }
  public void validate() {
  }
}
