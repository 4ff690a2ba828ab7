package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

/**
 * Runnable that shows the "no changes made" toast on the UI thread.
 */
final class ShowNoChangesToastTask implements Runnable {

    final SyncOfflineStatesTask parent;

    ShowNoChangesToastTask(SyncOfflineStatesTask outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        // Shown when no update succeeded, including when all update groups failed.
        Toast.makeText(parent.activity, R.string.no_changes_made, Toast.LENGTH_SHORT).show();
    }
}
