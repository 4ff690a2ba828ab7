/*
 * Runs on the UI thread for DetailGlobalLayoutPoster: it invalidates the content and root views so
 * both redraw, then re-adds the sidebar callouts.
 */
package com.evernote.announcements;

final class InvalidateRunnable implements Runnable {
    final DetailGlobalLayoutPoster poster;

    InvalidateRunnable(DetailGlobalLayoutPoster poster) {
        this.poster = poster;
    }

    @Override
    public final void run() {
        this.poster.fragment.contentView.invalidate();
        this.poster.fragment.rootView.invalidate();
        this.poster.fragment.addSidebarCallouts();
    }
}
