// Stands in for the Thrift runtime of the service API library: a field header.
package com.evernote.thrift.protocol;

public class TField {
  public final String name;
  public final byte type;
  public final short id;
  /** Short names of name, type and id. */
  public final String a;
  public final byte b;
  public final short c;

  public TField() {
    this("", (byte) 0, (short) 0);
  }

  public TField(String name, byte type, short id) {
    this.name = a = name;
    this.type = b = type;
    this.id = c = id;
  }
}
