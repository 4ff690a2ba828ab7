/*
 * Run on the UI thread by BitmapDisplayTask when the page is the current one. It cancels the
 * loader's dialog if the dialog exists and the fragment is ready.
 */
package com.evernote.ui.gallery;

final class DialogCancelTask implements Runnable {
  final BitmapDisplayTask task;

  DialogCancelTask(BitmapDisplayTask bitmapDisplayTask) {
    task = bitmapDisplayTask;
  }

  @Override
  public final void run() {
    if (task.loader.fragment.isFragmentReady() && task.loader.dialog != null) {
      task.loader.dialog.cancel();
    }
  }
}
