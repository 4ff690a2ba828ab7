package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

/**
 * Runnable that shows the "making notebooks offline" toast on the UI thread.
 */
final class ShowOfflineToastTask implements Runnable {

    final SyncOfflineStatesTask parent;

    ShowOfflineToastTask(SyncOfflineStatesTask outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        // Must run on the UI thread, because a Toast needs a looper.
        Toast.makeText(parent.activity, R.string.making_notebooks_offline, Toast.LENGTH_SHORT).show();
    }
}
