/*
 * On cancel, stops speech-to-text with a false flag and removes dialog 17. Both steps are skipped
 * when the fragment is not ready.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {

    final NewNoteFragment fragment;

    DismissCancelListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.isFragmentReady()) {
            fragment.stopSpeechToText(false);
            fragment.removeDialogSafely(17);
        }
    }
}
