package com.evernote.thrift.header;

/**
 * Immutable pair of a type byte and a size; the default is type 0, size 0.
 */
public final class TypedSize {

  public final byte type;
  public final int size;

  public TypedSize() {
    this((byte) 0, 0);
  }

  public TypedSize(byte type, int size) {
    this.type = type;
    this.size = size;
  }
}
