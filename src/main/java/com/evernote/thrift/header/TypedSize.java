package com.evernote.thrift.header;

/**
 * Immutable pair of a type byte and a size; the default is type 0, size 0.
 */
public final class TypedSize {

  public final byte type;
  public final int size;
  /** The element type and the size under the names the readers use. */
  public final byte elemType;
  public final byte a;
  public final int b;

  public TypedSize() {
    this((byte) 0, 0);
  }

  public TypedSize(byte type, int size) {
    this.type = elemType = a = type;
    this.size = b = size;
  }
}
