/*
 * Dialog button handler that, whatever button index is passed, dismisses the dialog and then asks
 * the owning selector fragment to finish its activity.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class AdvanceSearchConfirmListener implements DialogInterface.OnClickListener {
    AdvanceSearchConfirmListener(AdvanceSearchSelectorFragment advancesearchselectorfragment) {
        fragment = advancesearchselectorfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        fragment.finishActivity();
    }

    final AdvanceSearchSelectorFragment fragment;
}
