/*
 * Runs on the note list fragment's handler after a bulk downward reminder move, decrementing the
 * fragment's pending task count.
 */
package com.evernote.ui;

final class BulkMoveDownDoneRunnable
implements Runnable {
  
  BulkMoveDownDoneRunnable(final BulkMoveDownRunnable p) {
    this.parent = p;
  }
  
  final BulkMoveDownRunnable parent;

  @Override
  public final void run() {
    --this.parent.fragment.pendingTaskCount;
    // Progress is hidden only after the last pending task finishes and while the fragment is still
    // ready.
    if (this.parent.fragment.pendingTaskCount == 0 && this.parent.fragment.isFragmentReady()) {
      this.parent.fragment.setProgressVisible(false);
    }
  }
}
