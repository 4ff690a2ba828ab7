/*
 * Immutable wrapper around a single string, set once at construction.
 */
package com.evernote.thrift.header;

public final class StringValue {

  public final String text;

  public StringValue() {
    this("");
  }
  
  public StringValue(String text) {
    this.text = text;
  }
}
