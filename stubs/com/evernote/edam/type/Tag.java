// Stands in for the service API library (EDAM type Tag): a plain data holder.
package com.evernote.edam.type;

/**
 * Unlike the Thrift-generated class, there are no read, write or isSet methods;
 * updateSequenceNumIsSet is set but never read.
 */
public class Tag {
  private String guid;
  private String name;
  private String parentGuid;
  private int updateSequenceNum;
  private boolean updateSequenceNumIsSet;

  public String a() {
    return guid;
  }

  public String b() {
    return name;
  }

  public String c() {
    return parentGuid;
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

  public String getParentGuid() {
    return parentGuid;
  }

  public void a(String value) {
    this.guid = value;
  }

  public void b(String value) {
    this.name = value;
  }

  public void c(String value) {
    this.parentGuid = value;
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

  public void setParentGuid(String value) {
    this.parentGuid = value;
  }

  public void setUpdateSequenceNum(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public int getUpdateSequenceNum() {
    return updateSequenceNum;
  }
}
