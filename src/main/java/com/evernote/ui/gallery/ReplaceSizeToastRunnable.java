/*
 * Posted through the fragment's handler after a replace exceeds the premium size limit. If the
 * fragment is still ready, it clears the replace state and shows a short note-size toast.
 */
package com.evernote.ui.gallery;

import android.widget.Toast;

import com.evernote.R;

final class ReplaceSizeToastRunnable implements Runnable {
    final ReplaceResourceTask task;

    ReplaceSizeToastRunnable(ReplaceResourceTask task) {
        this.task = task;
    }

    public final void run() {
        if (this.task.listener.fragment.isFragmentReady()) {
            GalleryFragment.clearReplaceState(this.task.listener.fragment);
            Toast.makeText(this.task.listener.fragment.activity, R.string.note_size_exceeded, Toast.LENGTH_SHORT).show();
        }
    }
}
