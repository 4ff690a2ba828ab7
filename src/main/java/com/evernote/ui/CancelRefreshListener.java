package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Cancel listener that clears the pending state and finishes the activity.
 */
final class CancelRefreshListener implements DialogInterface.OnCancelListener {

    final NotebookFragment fragment;

    CancelRefreshListener(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Unlike the other cancel handlers, this one also finishes the host activity after
        // clearing state.
        fragment.clearPendingState();
        fragment.finishActivity();
    }
}
