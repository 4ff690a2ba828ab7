/*
 * Posted through the fragment's handler when a replace hits the free-account size limit; if the
 * fragment is still ready, it refreshes the replaced pages and the title.
 */
package com.evernote.ui.gallery;

final class ReplaceRefreshRunnable implements Runnable {
    final ReplaceResourceTask task;

    ReplaceRefreshRunnable(ReplaceResourceTask task) {
        this.task = task;
    }

    public final void run() {
        if (this.task.listener.fragment.isFragmentReady()) {
            GalleryFragment.refreshReplacedPages(this.task.listener.fragment);
            GalleryFragment.refreshReplacedTitle(this.task.listener.fragment);
        }
    }
}
