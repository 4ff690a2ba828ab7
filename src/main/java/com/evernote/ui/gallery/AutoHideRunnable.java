/*
 * Posted to the fragment's handler by AutoHideTimerTask. It calls showSpinner only if the fragment
 * is still ready when it runs.
 */
package com.evernote.ui.gallery;

final class AutoHideRunnable implements Runnable {
  final AutoHideTimerTask parentTask;

  AutoHideRunnable(AutoHideTimerTask autoHideTimerTask) {
    parentTask = autoHideTimerTask;
  }

  @Override
  public final void run() {
    if (parentTask.fragment.isFragmentReady()) {
      parentTask.fragment.showSpinner();
    }
  }
}
