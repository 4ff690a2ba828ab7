/*
 * Posted through the fragment's handler after a replace fails unexpectedly. If the fragment is
 * still ready, it resets the replace state and, when an activity exists, shows a long failure
 * toast.
 */
package com.evernote.ui.gallery;

import android.widget.Toast;

import com.evernote.R;

final class ReplaceFailedRunnable implements Runnable {
    final ReplaceResourceTask task;

    ReplaceFailedRunnable(ReplaceResourceTask task) {
        this.task = task;
    }

    public final void run() {
        if (this.task.listener.fragment.isFragmentReady()) {
            GalleryFragment.resetReplaceState(this.task.listener.fragment);
            if (this.task.listener.fragment.activity != null) {
                Toast.makeText(this.task.listener.fragment.activity, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
