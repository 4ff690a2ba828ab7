/*
 * Handles the replace choice of a dialog: logs an analytics event, clears the fragment's
 * replaceDialogPending flag and calls prepareReplace. It then starts a ReplaceResourceTask on a
 * new thread and calls afterReplaceStarted, which can run while the task is already working.
 */
package com.evernote.ui.gallery;

import android.content.DialogInterface;

import com.evernote.skitchkit.analytics.AnalyticsEvent;
import com.evernote.skitchkit.analytics.AnalyticsTracker;

final class ReplaceClickListener implements DialogInterface.OnClickListener {
    final GalleryFragment fragment;
    final AnalyticsTracker tracker;

    ReplaceClickListener(GalleryFragment fragment, AnalyticsTracker tracker) {
        this.fragment = fragment;
        this.tracker = tracker;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.tracker.trackEvent(new AnalyticsEvent("send", "option_selected", "replace_button"));
        this.fragment.replaceDialogPending = false;
        GalleryFragment.prepareReplace(this.fragment);
        new Thread(new ReplaceResourceTask(this)).start();
        GalleryFragment.afterReplaceStarted(this.fragment);
    }
}
