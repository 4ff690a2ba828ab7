/*
 * Runnable that hides the notebook fragment's progress area by setting its visibility to GONE.
 */
package com.evernote.ui;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final NotebookFragment fragment;

    HideViewRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        this.fragment.setProgressVisibility(View.GONE);
    }
}
