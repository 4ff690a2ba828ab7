// Stands in for the service API library (EDAM type TimeZoneInfo): a plain data holder.
package com.evernote.edam.type;

public class TimeZoneInfo {
  private String id;
  private String displayName;

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }
}
