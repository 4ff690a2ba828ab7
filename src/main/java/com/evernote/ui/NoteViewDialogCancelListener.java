/*
 * When its dialog is canceled, removes dialog 130 from the activity's managed dialogs, so a later
 * show builds that dialog anew.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Removes dialog 130 when it is canceled. */
final class NoteViewDialogCancelListener implements DialogInterface.OnCancelListener {

    final NoteViewFragment fragment;

    NoteViewDialogCancelListener(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        fragment.activity.removeDialog(130);
    }
}
