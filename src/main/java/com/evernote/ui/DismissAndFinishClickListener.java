/*
 * Handles any button, since which is ignored: it dismisses the stored AlertDialog, then closes the
 * picker fragment by passing ACTION_FRAGMENT_FINISHED to startFragment.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

final class DismissAndFinishClickListener implements DialogInterface.OnClickListener {

    final EmailPickerFragment fragment;
    final AlertDialog dialog;
    DismissAndFinishClickListener(EmailPickerFragment fragment, AlertDialog dialog) { this.fragment = fragment; this.dialog = dialog; }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Refers to the dialog given at construction, not the callback's argument of the same
        // name.
        this.dialog.dismiss();
        fragment.activity.startFragment(fragment, new Intent("ACTION_FRAGMENT_FINISHED"));
    }
    
}
