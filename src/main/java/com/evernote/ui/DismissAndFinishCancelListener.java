/*
 * When the dialog is cancelled, dismisses the AlertDialog given at construction and closes the
 * picker fragment by passing an ACTION_FRAGMENT_FINISHED intent to startFragment.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

final class DismissAndFinishCancelListener implements DialogInterface.OnCancelListener {

    private final EmailPickerFragment fragment;
    private final AlertDialog dialog;
    DismissAndFinishCancelListener(EmailPickerFragment fragment, AlertDialog dialog) { this.fragment = fragment; this.dialog = dialog; }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Dismisses the field given at construction, not the callback's argument, which has the
        // same name.
        this.dialog.dismiss();
        fragment.activity.startFragment(fragment, new Intent("ACTION_FRAGMENT_FINISHED"));
    }
    
}
