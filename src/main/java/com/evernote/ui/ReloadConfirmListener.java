/*
 * Confirm button that dismisses the dialog, sets recordStopped, stops the recording, and only then
 * launches the pending intent with the pending request code saved on the fragment.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ReloadConfirmListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    ReloadConfirmListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.noteFragment.recordStopped = true;
        this.noteFragment.stopRecording();
        this.noteFragment.launchForResult(this.noteFragment.pendingIntent, this.noteFragment.pendingRequestCode);
        return;
    }
}
