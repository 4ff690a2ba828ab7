// Stands in for the service API library (EDAM type Notebook): a plain data holder.
package com.evernote.edam.type;

import java.util.ArrayList;
import java.util.List;

public class Notebook {
  private String guid;
  private String name;
  private int updateSequenceNum;
  private boolean updateSequenceNumIsSet;
  private boolean defaultNotebook;
  private boolean defaultNotebookIsSet;
  private long serviceCreated;
  private boolean serviceCreatedIsSet;
  private long serviceUpdated;
  private boolean serviceUpdatedIsSet;
  private Publishing publishing;
  private boolean published;
  private boolean publishedIsSet;
  private String stack;
  private List<SharedNotebook> sharedNotebooks;
  /**
   * Never null in this stub, since no setter replaces it; in the library's class this field starts
   * null, and getRestrictions returns null when the service sent no restrictions.
   */
  private NotebookRestrictions restrictions = new NotebookRestrictions(); // as the service sends: none restricted
  private List<Long> sharedNotebookIds;

  public String a() {
    return guid;
  }

  public String b() {
    return name;
  }

  public int c() {
    return updateSequenceNum;
  }

  public boolean d() {
    return defaultNotebook;
  }

  /**
   * Nothing here sets serviceCreated or serviceUpdated, so e() and f() always return 0.
   */
  public long e() {
    return serviceCreated;
  }

  public long f() {
    return serviceUpdated;
  }

  public Publishing g() {
    return publishing;
  }

  public boolean h() {
    return published;
  }

  public String i() {
    return stack;
  }

  /**
   * Nothing here fills sharedNotebooks, so this and getSharedNotebooks always return null.
   */
  public List<SharedNotebook> j() {
    return sharedNotebooks;
  }

  public NotebookRestrictions k() {
    return restrictions;
  }

  public String getGuid() {
    return guid;
  }

  public String getName() {
    return name;
  }

  public String getStack() {
    return stack;
  }

  public List<SharedNotebook> getSharedNotebooks() {
    return sharedNotebooks;
  }

  public void a(String value) {
    this.guid = value;
  }

  public void b(String value) {
    this.name = value;
  }

  public void c(String value) {
    this.stack = value;
  }

  public void a(boolean value) {
    this.defaultNotebook = value;
    this.defaultNotebookIsSet = true;
  }

  public void b(boolean value) {
    this.published = value;
    this.publishedIsSet = true;
  }

  public void a(Publishing value) {
    this.publishing = value;
  }

  public void a(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public void setGuid(String value) {
    this.guid = value;
  }

  public void setName(String value) {
    this.name = value;
  }

  public void setStack(String value) {
    this.stack = value;
  }

  public void unsetGuid() {
    guid = null;
  }

  public void setStackIsSet(boolean value) {
    if (!value) {
      stack = null;
    }
  }

  public int getUpdateSequenceNum() {
    return updateSequenceNum;
  }

  public boolean isSetStack() {
    return stack != null;
  }

  public boolean isSetPublished() {
    return publishedIsSet;
  }

  public boolean isPublished() {
    return published;
  }

  public boolean isSetPublishing() {
    return publishing != null;
  }

  public Publishing getPublishing() {
    return publishing;
  }

  public boolean isSetSharedNotebookIds() {
    return sharedNotebookIds != null;
  }

  public List<Long> getSharedNotebookIds() {
    return sharedNotebookIds;
  }

  public boolean isDefaultNotebook() {
    return defaultNotebook;
  }

  public NotebookRestrictions o() {
    return restrictions;
  }

  public NotebookRestrictions getRestrictions() {
    return restrictions;
  }

  public void setUpdateSequenceNum(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public void setDefaultNotebook(boolean value) {
    this.defaultNotebook = value;
    this.defaultNotebookIsSet = true;
  }
}
