/*
 * Runs on the note list fragment's handler after a bulk upward reminder move, decrementing the
 * pending task count.
 */
package com.evernote.ui;

final class BulkMoveUpDoneRunnable
implements Runnable {
  
  BulkMoveUpDoneRunnable(final BulkMoveUpRunnable p) {
    this.parent = p;
  }
  
  final BulkMoveUpRunnable parent;

  @Override
  public final void run() {
    --this.parent.fragment.pendingTaskCount;
    // Progress is hidden only when the fragment is ready and no tasks remain.
    if (this.parent.fragment.isFragmentReady() && this.parent.fragment.pendingTaskCount == 0) {
      this.parent.fragment.setProgressVisible(false);
    }
  }
}
