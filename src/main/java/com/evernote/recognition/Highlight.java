/*
 * Immutable rectangle value compared field by field, so equal rectangles hash alike and can serve
 * as map keys.
 */
package com.evernote.recognition;

/**
 * A rectangle of recognised text in an image, in image pixels.
 */
public final class Highlight {
  public final int x;
  public final int y;
  public final int w;
  public final int h;

  public Highlight(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Highlight)) {
      return false;
    }
    Highlight other = (Highlight) o;
    return x == other.x && y == other.y && w == other.w && h == other.h;
  }

  @Override
  public int hashCode() {
    // Mixes all four fields with multiplier 31; for (1, 2, 3, 4) it gives ((1*31+2)*31+3)*31+4 =
    // 31810.
    return ((x * 31 + y) * 31 + w) * 31 + h;
  }
}
