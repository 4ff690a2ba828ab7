// Stands in for the service API library (EDAM type SyncChunkFilter): a plain data holder.
package com.evernote.edam.notestore;

public class SyncChunkFilter {
  private boolean includeNotes;
  private boolean includeNotesIsSet;
  private boolean includeNoteResources;
  private boolean includeNoteResourcesIsSet;
  private boolean includeNoteAttributes;
  private boolean includeNoteAttributesIsSet;
  private boolean includeNotebooks;
  private boolean includeNotebooksIsSet;
  private boolean includeTags;
  private boolean includeTagsIsSet;
  private boolean includeSearches;
  private boolean includeSearchesIsSet;
  private boolean includeResources;
  private boolean includeResourcesIsSet;
  private boolean includeLinkedNotebooks;
  private boolean includeLinkedNotebooksIsSet;
  private boolean includeExpunged;
  private boolean includeExpungedIsSet;
  private boolean includePreferences;
  private boolean includePreferencesIsSet;
  /**
   * This and the other setters here flip only the boolean and leave its IsSet flag false, whereas
   * the real generated setters also mark each field as set.
   */
  public void a() {
    includeNotes = true;
  }
  
  public void b() {
    includeNoteAttributes = true;
  }
  
  public void c() {
    includeNotebooks = true;
  }
  
  public void d() {
    includeTags = true;
  }
  
  public void e() {
    includeSearches = true;
  }
  
  public void f() {
    includeResources = true;
  }
  
  public void g() {
    includeLinkedNotebooks = true;
  }
  
  public void h() {
    includeExpunged = true;
  }
  
  public void i() {
    includePreferences = true;
  }
  
  public void j() {
    includeNoteResources = true;
  }
  
  public void k() {
    includeExpunged = true;
  }
  
  public void l() {
    includeLinkedNotebooks = true;
  }
}
