// Stands in for the service API library (EDAM type TimeZoneSpec): a plain data holder.
package com.evernote.edam.notestore;

public class TimeZoneSpec {
  private String id;
  private int rawOffset;
  private boolean rawOffsetIsSet;
  private int dstSavings;
  private boolean dstSavingsIsSet;

  public void setId(String value) {
    this.id = value;
  }

  public void setRawOffset(int value) {
    this.rawOffset = value;
    this.rawOffsetIsSet = true;
  }

  public void setDstSavings(int value) {
    this.dstSavings = value;
    this.dstSavingsIsSet = true;
  }

  public String getId() {
    return id;
  }
  public void prepare() {
  }
  
  public void complete() {
  }
}
