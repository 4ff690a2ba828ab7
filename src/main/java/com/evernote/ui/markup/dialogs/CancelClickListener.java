/*
 * Dismisses the given dialog fragment when the view it is attached to is clicked, and keeps no
 * other state.
 */
package com.evernote.ui.markup.dialogs;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final SavingPDFDialogFragment fragment;

    CancelClickListener(final SavingPDFDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.dismiss();
    }
}
