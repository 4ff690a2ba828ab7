/*
 * Orders store entries by their lastAccess time, newest first, so that trim can keep the front of
 * the sorted list; it returns 1 when the second entry is newer, -1 when it is older, and 0 when
 * the times are equal.
 */
package com.evernote.market.cache;

import java.util.Comparator;

final class AccessTimeComparator implements Comparator {

  final MappedKeyStore cache;

  AccessTimeComparator(MappedKeyStore mappedKeyStore) {
    this.cache = mappedKeyStore;
  }

  @Override
  public final int compare(Object first, Object second) {

    int ret = 0;
    ret = AccessTimeComparator.compareLastAccess((MappedEntry) first, (MappedEntry) second);
    return ret;
  }


  // most recently accessed entries first
  private static int compareLastAccess(MappedEntry e1, MappedEntry e2) {

    long t1 = e1.lastAccess;
    long t2 = e2.lastAccess;

    if (t2 - t1 > 0) {
      return 1;
    } else if (t2 - t1 < 0) {
      return -1;
    } else {
      return 0;
    }

  }
}
