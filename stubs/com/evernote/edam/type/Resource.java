// Stands in for the service API library (EDAM type Resource): a plain data holder.
package com.evernote.edam.type;

/**
 * Unlike the Thrift-generated EDAM class, this stub has no read, write, equals, hashCode or isSet
 * queries; duration and the IsSet flags are written but never read.
 */
public class Resource {
  private String guid;
  private String noteGuid;
  private Data data;
  private String mime;
  private short width;
  private boolean widthIsSet;
  private short height;
  private boolean heightIsSet;
  private short duration;
  private boolean durationIsSet;
  private boolean active;
  private boolean activeIsSet;
  private ResourceAttributes attributes;
  private int updateSequenceNum;
  private boolean updateSequenceNumIsSet;
  private Data recognition;
  private Data alternateData;

  public String a() {
    return guid;
  }

  public String b() {
    return noteGuid;
  }

  public Data c() {
    return data;
  }

  public String d() {
    return mime;
  }

  public short e() {
    return width;
  }

  public short f() {
    return height;
  }

  public boolean g() {
    return active;
  }

  public ResourceAttributes h() {
    return attributes;
  }

  public int i() {
    return updateSequenceNum;
  }

  public Data j() {
    return recognition;
  }

  public boolean k() {
    return recognition != null;
  }

  public Data l() {
    return alternateData;
  }

  public String getGuid() {
    return guid;
  }

  public String getNoteGuid() {
    return noteGuid;
  }

  public Data getData() {
    return data;
  }

  public String getMime() {
    return mime;
  }

  public short getWidth() {
    return width;
  }

  public short getHeight() {
    return height;
  }

  public ResourceAttributes getAttributes() {
    return attributes;
  }

  public void a(String value) {
    this.guid = value;
  }

  public void b(String value) {
    this.noteGuid = value;
  }

  public void c(String value) {
    this.mime = value;
  }

  public void a(short value) {
    this.width = value;
    this.widthIsSet = true;
  }

  public void b(short value) {
    this.height = value;
    this.heightIsSet = true;
  }

  public void c(short value) {
    this.duration = value;
    this.durationIsSet = true;
  }

  public void a(Data value) {
    this.data = value;
  }

  public void b(Data value) {
    this.recognition = value;
  }

  public void c(Data value) {
    this.alternateData = value;
  }

  public void a(ResourceAttributes value) {
    this.attributes = value;
  }

  public void a(boolean value) {
    this.active = value;
    this.activeIsSet = true;
  }

  public void a(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public void setGuid(String value) {
    this.guid = value;
  }

  public void setNoteGuid(String value) {
    this.noteGuid = value;
  }

  public void setMime(String value) {
    this.mime = value;
  }

  public void setData(Data value) {
    this.data = value;
  }

  public void setAttributes(ResourceAttributes value) {
    this.attributes = value;
  }

  public void setWidth(short value) {
    this.width = value;
    this.widthIsSet = true;
  }

  public void setHeight(short value) {
    this.height = value;
    this.heightIsSet = true;
  }

  public void setUpdateSequenceNum(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public int getUpdateSequenceNum() {
    return updateSequenceNum;
  }

  public Data getRecognition() {
    return recognition;
  }
  public int getSize() {
    return data == null ? 0 : data.c();
  }
}
