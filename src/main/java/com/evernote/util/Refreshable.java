/*
 * Declares one method, refresh, for types that can be told to refresh.
 */
package com.evernote.util;

public interface Refreshable {
  void refresh();
}
