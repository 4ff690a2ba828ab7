/*
 * Delayed hide posted when the grid is left while animations are running.
 */
package com.evernote.ui.airview;

final class HideGridRunnable implements Runnable {
  final TransparentRegionListener listener;
  
  HideGridRunnable(TransparentRegionListener listener) {
    this.listener = listener;
  }
  
  @Override
  public final void run () {
    listener.task.hideGrid();
  }
}
