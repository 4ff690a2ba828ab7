/*
 * Once the group's note list fragment exists, hands it the measured snippet width and refreshes
 * it, then clears the group's flag and unregisters itself; until then it stays registered for
 * later layout passes.
 */
package com.evernote.ui.maps;

import android.view.ViewTreeObserver;

final class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final MapActivityGroup group;

  MapLayoutListener(MapActivityGroup group) {
    this.group = group;
  }

  public final void onGlobalLayout() {
    if (this.group.noteListFragment != null) {
      this.group.noteListFragment.setSnippetWidth(this.group.snippetLayout.getWidth());
      this.group.noteListFragment.refreshList();
      this.group.layoutListenerAdded = false;
      this.group.snippetLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this.group.layoutListener);
    }
  }
}
