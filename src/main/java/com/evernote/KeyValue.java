/*
 * Holds a mutable pairing of an int key with a String value.
 */
package com.evernote;

final class KeyValue {

  public int key;
  public String value;

  public KeyValue(int key, String value) {
    this.key = key;
    this.value = value;
  }
}
