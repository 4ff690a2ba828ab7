/*
 * Runnable that shows a short toast saying no changes were made, using the fragment's activity as
 * the toast context.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class NoChangesToastRunnable implements Runnable {
    final NotebookFragment fragment;

    NoChangesToastRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        Toast.makeText(fragment.activity, R.string.no_changes_made, Toast.LENGTH_SHORT).show();
    }
}
