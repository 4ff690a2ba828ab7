package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Dismiss listener that removes the associated dialog from the fragment.
 */
final class DismissRefreshListener implements DialogInterface.OnDismissListener {

    final NotebookFragment fragment;

    DismissRefreshListener(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Every dismissal, including cancel and a button press, removes dialog 38 from the
        // fragment.
        fragment.removeDialogSafely(38);
    }
}
