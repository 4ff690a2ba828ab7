/*
 * Runs on the fragment's handler after a GridTask has loaded its items, and shows the grid only if
 * nothing has made it stale meanwhile.
 */
package com.evernote.ui.airview;

/** 
 * Runnable that displays the grid
 */
final class GridDisplayRunnable implements Runnable {
  final GridTask task;

  GridDisplayRunnable(GridTask task) {
    this.task = task;
  }
  
  @Override
  public final void run() {
    // Any uiState other than 2 counts as paused here.
    boolean paused = task.fragment.activity.uiState != 2;
    
    if (task.cancelled) {  // user cancelled
      AirViewFragment.log.a( (Object) "displayGrid():: user cancelled, not displaying grid");
      return;
    } else if(paused || !task.fragment.isFragmentReady()) {
      AirViewFragment.log.a( (Object) "displayGrid():: fragment detached or activity paused, not displaying grid");
      return;
    } 

    if (task.fragment.flinging) {
      AirViewFragment.log.a( (Object) "displayGrid():: user is flinging -- don't display the grid.");
      return;
    }
    
    if (task.fragment.displayedGrid != null) {
      AirViewFragment.log.a( (Object) "displayGrid():: there's already a grid being displayed. don't display the grid.");
      return;
    }
    
    // Claimed before building views, so any later runnable sees a grid in place and skips.
    task.fragment.displayedGrid = task;    
    task.displayGrid();
  }
}
