/*
 * Enumerates selectable fonts, each with a fixed integer that FontCache uses as its cache key.
 */
package com.evernote.util;

public enum FontType {
  FONT_DEFAULT(0), FONT_CAECILIA(2), FONT_CAECILIA_LIGHT(3), FONT_CAECILIA_ITALIC(4), FONT_CAECILIA_LIGHT_ITALIC(5), FONT_CAECILIA_BOLD(6);

  private int value;

  FontType(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }
}
