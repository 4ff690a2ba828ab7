/*
 * Shows the fragment's loading state when its announcement list is null or empty, and does nothing
 * otherwise.
 */
package com.evernote.announcements;

final class EmptyStateRunnable implements Runnable {
    final AnnouncementsListFragment fragment;

    EmptyStateRunnable(AnnouncementsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.announcements == null || fragment.announcements.size() == 0) {
            fragment.showLoading();
        }
    }
}
