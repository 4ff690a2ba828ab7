// Stands in for the service API library (EDAM type NoteFilter): a plain data holder.
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds search filter fields; unlike the library type it has no wire read or write.
 */
public class NoteFilter {
  private int order;
  private boolean orderIsSet;
  private boolean ascending;
  private boolean ascendingIsSet;
  private String words;
  private String notebookGuid;
  private List<String> tagGuids;
  private String timeZone;
  private boolean inactive;
  private boolean inactiveIsSet;
  private String emphasized;

  public void a(String value) {
    this.words = value;
  }

  public void c(String value) {
    this.timeZone = value;
  }

  public void d(String value) {
    this.emphasized = value;
  }

  public void a(int value) {
    this.order = value;
    this.orderIsSet = true;
  }

  public void a(boolean value) {
    this.inactive = value;
    this.inactiveIsSet = true;
  }

  public int getOrder() {
    return order;
  }

  public String getWords() {
    return words;
  }

  public String getNotebookGuid() {
    return notebookGuid;
  }

  public List<String> getTagGuids() {
    return tagGuids;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public boolean isInactive() {
    return inactive;
  }

  public void setOrder(int value) {
    this.order = value;
    this.orderIsSet = true;
  }

  public void setAscending(boolean value) {
    this.ascending = value;
    this.ascendingIsSet = true;
  }

  public void setWords(String value) {
    this.words = value;
  }

  public void setNotebookGuid(String value) {
    this.notebookGuid = value;
  }

  public void setTagGuids(List<String> value) {
    this.tagGuids = value;
  }

  public void setTimeZone(String value) {
    this.timeZone = value;
  }

  public void setInactive(boolean value) {
    this.inactive = value;
    this.inactiveIsSet = true;
  }
  /** Marks the filter as ascending (the short name of setAscending(true)). */
  public void a() {
    // Unlike setAscending and the library's generated setter, this sets only the value and leaves
    // ascendingIsSet false.
    ascending = true;
  }
  
  public void validate() {
  }
}
