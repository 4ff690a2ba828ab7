/*
 * Maps the wire codes 1 and 2 to include or exclude filtering, and findByValue returns null for
 * any other code.
 */
package com.evernote.commerce;

public enum FilterMode
{
  INCLUDE_FILTER(1),
  EXCLUDE_FILTER(2);

  private final int code;

  private FilterMode(int code)
  {
    this.code = code;
  }

  public static FilterMode findByValue(int value)
  {
    FilterMode mode;
    switch (value)
    {
    case 1:
      mode = INCLUDE_FILTER;
      break;
    case 2:
      mode = EXCLUDE_FILTER;
      break;
    default:
      mode = null;
      break;
    }
    return mode;
  }
}
