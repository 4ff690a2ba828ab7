/*
 * Handles a failed URL load. It dismisses the progress dialog and, if the fragment is still ready,
 * logs a warning and shows dialog 7.
 */
package com.evernote.ui;


import com.evernote.R;
import com.evernote.ui.helper.UiHelper;

final class LoadFailureRunnable implements Runnable {

    final NewNoteFragment fragment;

    LoadFailureRunnable(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Holding dialogLock keeps this from interleaving with other code that locks on it, such
        // as NewNoteComposerCallback.onConflictDetection.
        synchronized (fragment.dialogLock) {
            fragment.dismissProgressDialog();
            if (fragment.isFragmentReady()) {
                NewNoteFragment.log.warn("failed to load url");

                // desc should be different based on network status - connected/disconnected
                int desc = R.string.note_load_error_msg;
                // The network-unreachable string replaces the generic load error when UiHelper
                // reports no reachable network.
                if (UiHelper.isNetworkUnreachable(fragment.appContext)) {
                    desc = R.string.network_is_unreachable;
                }
                fragment.getStringSafely(desc);
                fragment.showDialogSafely(7);
            }
        }
    }
}
