/*
 * Applies one progress update to the notebook fragment, and acts only when the fragment is ready
 * and its lifecycleState is 2. Mode 0 stops the periodic refresh and shows the progress bar and
 * text. Any other mode reschedules the refresh one second later.
 */
package com.evernote.ui;

import android.view.View;

final class ProgressUpdateRunnable implements Runnable {
    final int mode;
    final ProgressObject progressInfo;
    final NotebookFragment fragment;

    ProgressUpdateRunnable(NotebookFragment notebookFragment, int i, ProgressObject obj) {
        this.fragment = notebookFragment;
        this.mode = i;
        this.progressInfo = obj;
    }

    @Override
    public final void run() {
        // Outside that state nothing happens: the refresh schedule and the progress view stay as
        // they were.
        if (fragment.isFragmentReady() && fragment.lifecycleState == 2) {
            if (mode != 0) {
                fragment.handler.postDelayed(fragment.refreshRunnable, 1000);
            } else {
                fragment.handler.removeCallbacks(fragment.refreshRunnable);
            }
            // With mode 2 and progress info present, the code goes on to send handler message 3
            // after 250 ms. Other nonzero modes stop once the refresh is rescheduled.
            if (progressInfo != null) {
                if (mode == 0) {
                    fragment.setProgressVisibility(View.VISIBLE);
                    fragment.progressBar.setProgress(progressInfo.progress);
                    fragment.progressText.setText(progressInfo.text);
                    return;
                }
                if (mode != 2) {
                    return;
                }
                if (fragment.lifecycleState < 2) {
                    fragment.needsRefresh = true;
                    return;
                } else {
                    fragment.handler.sendEmptyMessageDelayed(3, 250);
                }
            }
        }
    }
}
