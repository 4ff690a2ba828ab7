/*
 * Mutable holder of two public strings, first and second, set from the constructor's arguments in
 * order.
 */
package com.evernote.ui;

public final class StringPair {

  public StringPair(final String s, final String f) {
    this.first = s;
    this.second = f;
  }

  public String first, second;
}
