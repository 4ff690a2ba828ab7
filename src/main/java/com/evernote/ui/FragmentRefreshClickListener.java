/*
 * Cancel-button handler for dialog 45. It clears the fragment's pending state, then removes that
 * dialog, without linking anything.
 */
package com.evernote.ui;

import android.view.View;

/**
 * Cancel handler for the link notebook dialog.
 */
final class FragmentRefreshClickListener implements View.OnClickListener {

    final NotebookFragment fragment;

    FragmentRefreshClickListener(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        fragment.clearPendingState();
        fragment.removeDialogSafely(45);
    }
}
