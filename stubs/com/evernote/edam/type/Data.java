// Stands in for the service API library (EDAM type Data): a plain data holder.
package com.evernote.edam.type;

/**
 * Unlike the library's Thrift type, this holder has no wire read or write, nor deepCopy.
 */
public class Data {
  private byte[] bodyHash;
  private int size;
  private boolean sizeIsSet;
  private byte[] body;

  public byte[] a() {
    return bodyHash;
  }

  public boolean b() {
    return sizeIsSet;
  }

  public int c() {
    return size;
  }

  public byte[] d() {
    return body;
  }

  public byte[] getBodyHash() {
    return bodyHash;
  }

  public byte[] getBody() {
    return body;
  }

  public int getSize() {
    return size;
  }

  public void a(byte[] value) {
    this.bodyHash = value;
  }

  public void b(byte[] value) {
    this.body = value;
  }

  public void a(int value) {
    this.size = value;
    this.sizeIsSet = true;
  }

  public void setBody(byte[] value) {
    this.body = value;
  }

  public void setBodyHash(byte[] value) {
    this.bodyHash = value;
  }

  public void setSize(int value) {
    this.size = value;
    this.sizeIsSet = true;
  }
}
