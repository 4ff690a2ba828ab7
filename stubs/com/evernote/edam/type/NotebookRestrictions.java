// Stands in for the service API library (EDAM type NotebookRestrictions): a plain data holder.
package com.evernote.edam.type;

/**
 * Unlike the Thrift-generated EDAM class, this stub has no read, write, equals, hashCode or isSet
 * methods, so the IsSet flags its setters raise are never read back.
 */
public class NotebookRestrictions {
  private boolean noReadNotes;
  private boolean noReadNotesIsSet;
  private boolean noCreateNotes;
  private boolean noCreateNotesIsSet;
  private boolean noUpdateNotes;
  private boolean noUpdateNotesIsSet;
  private boolean noExpungeNotes;
  private boolean noExpungeNotesIsSet;
  private boolean noShareNotes;
  private boolean noShareNotesIsSet;
  private boolean noEmailNotes;
  private boolean noEmailNotesIsSet;
  private boolean noSendMessageToRecipients;
  private boolean noSendMessageToRecipientsIsSet;
  private boolean noUpdateNotebook;
  private boolean noUpdateNotebookIsSet;
  private boolean noExpungeNotebook;
  private boolean noExpungeNotebookIsSet;
  private boolean noSetDefaultNotebook;
  private boolean noSetDefaultNotebookIsSet;
  private boolean noSetNotebookStack;
  private boolean noSetNotebookStackIsSet;
  private boolean noPublishToPublic;
  private boolean noPublishToPublicIsSet;
  private boolean noPublishToBusinessLibrary;
  private boolean noPublishToBusinessLibraryIsSet;
  private boolean noCreateTags;
  private boolean noCreateTagsIsSet;
  private boolean noUpdateTags;
  private boolean noUpdateTagsIsSet;
  private boolean noExpungeTags;
  private boolean noExpungeTagsIsSet;
  private boolean noSetParentTag;
  private boolean noSetParentTagIsSet;
  private boolean noCreateSharedNotebooks;
  private boolean noCreateSharedNotebooksIsSet;

  public boolean a() {
    return noReadNotes;
  }

  public boolean b() {
    return noCreateNotes;
  }

  public boolean c() {
    return noUpdateNotes;
  }

  public boolean d() {
    return noExpungeNotes;
  }

  public boolean e() {
    return noShareNotes;
  }

  public boolean f() {
    return noEmailNotes;
  }

  public boolean g() {
    return noSendMessageToRecipients;
  }

  public boolean h() {
    return noUpdateNotebook;
  }

  public boolean i() {
    return noExpungeNotebook;
  }

  public boolean j() {
    return noSetDefaultNotebook;
  }

  public boolean k() {
    return noSetNotebookStack;
  }

  public boolean l() {
    return noPublishToPublic;
  }

  public boolean m() {
    return noPublishToBusinessLibrary;
  }

  public boolean n() {
    return noCreateTags;
  }

  public boolean o() {
    return noUpdateTags;
  }

  public boolean p() {
    return noExpungeTags;
  }

  public boolean q() {
    return noSetParentTag;
  }

  public boolean r() {
    return noCreateSharedNotebooks;
  }

  public void a(boolean value) {
    this.noReadNotes = value;
    this.noReadNotesIsSet = true;
  }

  public void b(boolean value) {
    this.noCreateNotes = value;
    this.noCreateNotesIsSet = true;
  }

  public void c(boolean value) {
    this.noUpdateNotes = value;
    this.noUpdateNotesIsSet = true;
  }

  public void d(boolean value) {
    this.noExpungeNotes = value;
    this.noExpungeNotesIsSet = true;
  }

  public void e(boolean value) {
    this.noShareNotes = value;
    this.noShareNotesIsSet = true;
  }

  public void f(boolean value) {
    this.noEmailNotes = value;
    this.noEmailNotesIsSet = true;
  }

  public void g(boolean value) {
    this.noSendMessageToRecipients = value;
    this.noSendMessageToRecipientsIsSet = true;
  }

  public void h(boolean value) {
    this.noUpdateNotebook = value;
    this.noUpdateNotebookIsSet = true;
  }

  public void i(boolean value) {
    this.noExpungeNotebook = value;
    this.noExpungeNotebookIsSet = true;
  }

  public void j(boolean value) {
    this.noSetDefaultNotebook = value;
    this.noSetDefaultNotebookIsSet = true;
  }

  public void k(boolean value) {
    this.noSetNotebookStack = value;
    this.noSetNotebookStackIsSet = true;
  }

  public void l(boolean value) {
    this.noPublishToPublic = value;
    this.noPublishToPublicIsSet = true;
  }

  public void m(boolean value) {
    this.noPublishToBusinessLibrary = value;
    this.noPublishToBusinessLibraryIsSet = true;
  }

  public void n(boolean value) {
    this.noCreateTags = value;
    this.noCreateTagsIsSet = true;
  }

  public void o(boolean value) {
    this.noUpdateTags = value;
    this.noUpdateTagsIsSet = true;
  }

  public void p(boolean value) {
    this.noExpungeTags = value;
    this.noExpungeTagsIsSet = true;
  }

  public void q(boolean value) {
    this.noSetParentTag = value;
    this.noSetParentTagIsSet = true;
  }

  public void r(boolean value) {
    this.noCreateSharedNotebooks = value;
    this.noCreateSharedNotebooksIsSet = true;
  }

  public boolean isNoShareNotes() {
    return noShareNotes;
  }

  public boolean isNoUpdateNotes() {
    return noUpdateNotes;
  }

  public boolean isNoEmailNotes() {
    return noEmailNotes;
  }

  public boolean isTagCreationRestricted() {
    return noCreateTags;
  }

  public boolean isNoteSharingRestricted() {
    return noShareNotes;
  }

  public boolean isNotebookSharingRestricted() {
    return noCreateSharedNotebooks;
  }
}
