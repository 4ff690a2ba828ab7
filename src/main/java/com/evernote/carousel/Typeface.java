/*
 * Enumerates the typeface styles and maps a numeric value back to its constant.
 */
package com.evernote.carousel;

/**
 * Wire values 0 to 4 map to these constants.
 */
public enum Typeface {
  TYPEFACE_DEFAULT(0),
  TYPEFACE_TEXT(1),
  TYPEFACE_DISPLAY_NORMAL(2),
  TYPEFACE_DISPLAY_EMPHASIS(3),
  TYPEFACE_PRICE(4);

  private final int value;

  Typeface(int value) {
    this.value = value;
  }

  /**
   * Returns null for an unknown value, so callers must allow for a missing typeface.
   */
  public static Typeface findByValue(int value) {
    // The switch maps numbers directly rather than reading the value field, so a new constant
    // needs its own case here.
    switch(value) {
      case 0:
        return TYPEFACE_DEFAULT;
      case 1:
        return TYPEFACE_TEXT;
      case 2:
        return TYPEFACE_DISPLAY_NORMAL;
      case 3:
        return TYPEFACE_DISPLAY_EMPHASIS;
      case 4:
        return TYPEFACE_PRICE;
      default:
        return null;
    }
  }
}
