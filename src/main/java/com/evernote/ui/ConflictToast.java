/*
 * Shows a long toast with the note conflict description.
 * NewNoteComposerCallback.onConflictDetection posts it. The readiness check runs again here, so no
 * toast appears if the fragment stopped being ready before the post ran.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class ConflictToast implements Runnable {

    final NewNoteComposerCallback owner;

    ConflictToast(NewNoteComposerCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment.isFragmentReady()) {
            Toast.makeText(owner.fragment.appContext,
                    R.string.note_conflict_desc, Toast.LENGTH_LONG).show();
        }
    }
}
