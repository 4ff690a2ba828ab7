package com.evernote.util;

import java.util.Vector;

/**
 * Keeps items sorted as they are added: a binary search finds each insertion point, and the item
 * goes into a Vector at that point.
 */
public final class SortedInsertList {

  private Vector items;

  private ObjectPairMatcher comparator;

  public SortedInsertList(ObjectPairMatcher comparator) {
    items = new Vector();
    this.comparator = comparator;
  }

  public final Object getItem(int n) {
    return items.elementAt(n);
  }

  public final int size() {
    return items.size();
  }

  public final void insert(Object item) {
    items.insertElementAt(item, findInsertIndex(item));
  }

  private int findInsertIndex(Object item) {
    int first = 0;
    int number = items.size();

    // Lower-bound search for the first element where matches(item, element) is true. For example,
    // with [1,3,5] and "less or equal", inserting 3 returns 1.
    while (number > 0) {
      int half = number >> 1;
      int now = first + half;

      if (comparator.matches(item, getItem(now))) {
        number = half;
      } else {
        first = now + 1;
        number = number - half - 1;
      }
    }

    return first;
  }
}
