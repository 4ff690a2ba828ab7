/*
 * On each global layout pass of the detail view, posts an InvalidateRunnable to the fragment's
 * activity UI thread to redraw content and re-add sidebar callouts.
 */
package com.evernote.announcements;

import android.view.ViewTreeObserver;

final class DetailGlobalLayoutPoster implements ViewTreeObserver.OnGlobalLayoutListener {
    final AnnouncementDetailFragment fragment;

    DetailGlobalLayoutPoster(AnnouncementDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        this.fragment.activity.runOnUiThread(new InvalidateRunnable(this));
    }
}
