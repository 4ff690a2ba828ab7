/*
 * Runs on the fragment's handler after a single reminder move and decrements its pending task
 * count.
 */
package com.evernote.ui;

final class NoteMoveDoneRunnable
implements Runnable {
  
  NoteMoveDoneRunnable(final NoteMoveRunnable p) {
    this.parent = p;
  }
  
  final NoteMoveRunnable parent;

  @Override
  public final void run() {
    --this.parent.fragment.pendingTaskCount;
    // Progress hides only once the count reaches zero and the fragment is still ready.
    if (this.parent.fragment.pendingTaskCount == 0 && this.parent.fragment.isFragmentReady()) {
      this.parent.fragment.setProgressVisible(false);
    }
  }
}
