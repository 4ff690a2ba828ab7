// Stands in for the service API library (EDAM type SavedSearch): a plain data holder.
package com.evernote.edam.type;

public class SavedSearch {
  private String guid;
  private String name;
  private String query;
  private int updateSequenceNum;
  private boolean updateSequenceNumIsSet;
  /**
   * Starts as USER here and has no setter, while the library's field starts null until the service
   * sends a format.
   */
  private QueryFormat format = QueryFormat.USER;

  public String a() {
    return guid;
  }

  public String b() {
    return name;
  }

  public String c() {
    return query;
  }

  public int d() {
    return updateSequenceNum;
  }

  public String getGuid() {
    return guid;
  }

  public String getName() {
    return name;
  }

  public String getQuery() {
    return query;
  }

  public void a(String value) {
    this.guid = value;
  }

  public void b(String value) {
    this.name = value;
  }

  public void c(String value) {
    this.query = value;
  }

  public void a(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public int getUpdateSequenceNum() {
    return updateSequenceNum;
  }

  public QueryFormat getFormat() {
    return format;
  }

  public void setUpdateSequenceNum(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }
}
