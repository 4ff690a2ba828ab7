/*
 * On a view click, records a "notebook" tracking event under NewNoteFragment and asks the fragment
 * to show dialog 4.
 */
package com.evernote.ui;

import android.view.View;

final class NotebookClickListener implements View.OnClickListener {
    final NewNoteFragment fragment;

    NotebookClickListener(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.tracker.trackEvent("Generic", "NewNoteFragment", "notebook", 0);
        this.fragment.showDialogSafely(4);
    }
}
