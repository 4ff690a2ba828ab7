/*
 * Runs on the UI thread after an append hits the free-account size limit; if the fragment is still
 * ready, it refreshes its pages and title.
 */
package com.evernote.ui.gallery;

final class AppendRefreshRunnable implements Runnable {
    final AppendResourceTask task;

    AppendRefreshRunnable(AppendResourceTask task) {
        this.task = task;
    }

    public final void run() {
        if (this.task.listener.fragment.isFragmentReady()) {
            GalleryFragment.refreshPages(this.task.listener.fragment);
            GalleryFragment.refreshTitle(this.task.listener.fragment);
        }
    }
}
