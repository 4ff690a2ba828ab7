/*
 * Two callbacks only, and just the data-change one receives the EntityHelper involved.
 */
package com.evernote.ui.helper;

/**
 * Told by a list helper when its list was rebuilt and when its data has changed.
 */
public interface ViewWalker {
  void onListReset();

  void onDataChanged(EntityHelper helper);
}
