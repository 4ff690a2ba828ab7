package com.evernote.util;

/**
 * Decides whether two objects match.
 */
public interface ObjectPairMatcher {

  /**
   * Returns true when the two objects count as a match.
   */
  public boolean matches(Object objectA, Object objectB);

}
