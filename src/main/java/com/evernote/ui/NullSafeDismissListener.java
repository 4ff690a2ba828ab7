package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Null-safe dismiss click listener. Checks for null dialog before dismissing.
 */
final class NullSafeDismissListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NullSafeDismissListener(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Guards against a null dialog argument before dismissing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
