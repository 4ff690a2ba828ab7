/*
 * As a dismiss listener it runs on every dismissal, whether cancelled or closed in code. It
 * removes dialog 39 through the fragment and drops the fragment's helpBubble reference.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Drops dialog 39 from the fragment and clears its help bubble reference when the dialog closes.
 */
final class HelpBubbleDismissListener implements DialogInterface.OnDismissListener {
    final NotebookFragment fragment;

    HelpBubbleDismissListener(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.removeDialogSafely(39);
        fragment.helpBubble = null;
    }
}
