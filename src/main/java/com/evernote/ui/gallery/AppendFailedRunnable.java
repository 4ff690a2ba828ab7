/*
 * Runs after an append fails with an unexpected exception. If the fragment is still ready, it
 * resets the append state and, when an activity is present, shows the generic failure toast.
 */
package com.evernote.ui.gallery;

import android.widget.Toast;

import com.evernote.R;

final class AppendFailedRunnable implements Runnable {
    final AppendResourceTask task;

    AppendFailedRunnable(AppendResourceTask task) {
        this.task = task;
    }

    public final void run() {
        if (this.task.listener.fragment.isFragmentReady()) {
            GalleryFragment.resetAppendState(this.task.listener.fragment);
            if (this.task.listener.fragment.activity != null) {
                // A long toast, longer than the size-limit toast.
                Toast.makeText(this.task.listener.fragment.activity, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
