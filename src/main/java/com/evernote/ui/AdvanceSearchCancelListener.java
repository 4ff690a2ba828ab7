/*
 * Removes dialog 243 from the advanced search selector fragment when that dialog is cancelled; the
 * date listener removes the same id after a date is picked.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class AdvanceSearchCancelListener implements DialogInterface.OnCancelListener {

    final AdvanceSearchSelectorFragment fragment;

    AdvanceSearchCancelListener(AdvanceSearchSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        fragment.removeDialogSafely(243);
    }
}
