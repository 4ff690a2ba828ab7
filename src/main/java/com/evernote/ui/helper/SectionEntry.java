/*
 * Immutable label and start position. toString returns the label, so an array of entries can be
 * handed straight to a fast scroller, which shows each section's toString.
 */
package com.evernote.ui.helper;

/**
 * A section of an indexed list: its label, shown by the fast scroller, and its first position.
 */
public final class SectionEntry {
  public final String label;
  public final int position;

  public SectionEntry(String label, int position) {
    this.label = label;
    this.position = position;
  }

  @Override
  public String toString() {
    return label;
  }
}
