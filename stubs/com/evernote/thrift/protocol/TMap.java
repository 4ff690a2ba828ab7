// Stands in for the Thrift runtime of the service API library: a map header.
package com.evernote.thrift.protocol;

public class TMap {
  public final byte keyType;
  public final byte valueType;
  public final int size;
  public final byte a;
  public final byte b;
  public final int c;

  public TMap(byte keyType, byte valueType, int size) {
    this.keyType = a = keyType;
    this.valueType = b = valueType;
    this.size = c = size;
  }
}
