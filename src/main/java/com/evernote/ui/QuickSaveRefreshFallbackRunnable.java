/*
 * Posted task whose only action is to call the fragment's finishActivity.
 */
package com.evernote.ui;

final class QuickSaveRefreshFallbackRunnable implements Runnable {
  final QuickSaveFragment fragment;

  public final void run() {
    fragment.finishActivity();
  }

  QuickSaveRefreshFallbackRunnable(QuickSaveFragment quicksavefragment) {
    fragment = quicksavefragment;
  }
}
