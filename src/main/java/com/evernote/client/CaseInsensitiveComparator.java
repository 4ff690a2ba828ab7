/*
 * Orders strings by their lower-cased forms; both arguments are cast to String, so non-strings
 * throw ClassCastException.
 */
package com.evernote.client;

import java.util.Comparator;

final class CaseInsensitiveComparator
  implements Comparator
{
  @Override
  public final int compare(Object o1, Object o2)
  {
    return compareIgnoreCase((String)o1, (String)o2);
  }

  private static int compareIgnoreCase(String s1, String s2)
  {
    return s1.toLowerCase().compareTo(s2.toLowerCase());
  }
}
