// Stands in for the service API library (EDAM type Preferences): a plain data holder.
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.List;

public class Preferences {
  private int updateSequenceNum;
  private boolean updateSequenceNumIsSet;
  private java.util.Map<String,List<String>> preferences;

  public int a() {
    return updateSequenceNum;
  }

  public java.util.Map<String,List<String>> b() {
    return preferences;
  }

  public java.util.Map<String,List<String>> getPreferences() {
    return preferences;
  }

  public void setPreferences(java.util.Map<String,List<String>> value) {
    this.preferences = value;
  }
}
