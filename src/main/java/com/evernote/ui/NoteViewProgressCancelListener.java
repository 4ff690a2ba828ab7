/*
 * On cancel, removes dialog 130 from the activity's managed dialogs; fragment.activity is read
 * without a null check, so the fragment must still have its activity.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Removes dialog 130 when it is canceled. */

final class NoteViewProgressCancelListener implements DialogInterface.OnCancelListener {

    final NoteViewFragment fragment;

    NoteViewProgressCancelListener(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        fragment.activity.removeDialog(130);
    }

}
