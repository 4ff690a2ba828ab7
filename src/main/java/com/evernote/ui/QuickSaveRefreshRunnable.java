/*
 * Posted task that just calls the fragment's finishActivity when run.
 */
package com.evernote.ui;

final class QuickSaveRefreshRunnable implements Runnable {
  final QuickSaveFragment fragment;

  public final void run() {
    fragment.finishActivity();
  }

  QuickSaveRefreshRunnable(QuickSaveFragment quicksavefragment) {
    fragment = quicksavefragment;
  }
}
