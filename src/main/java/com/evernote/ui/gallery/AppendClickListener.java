/*
 * Handles the append choice of a dialog: logs an analytics event, clears the fragment's
 * replaceDialogPending flag and calls prepareAppend. It then starts an AppendResourceTask on a new
 * thread and calls afterAppendStarted, which can run while the task is already working.
 */
package com.evernote.ui.gallery;

import android.content.DialogInterface;

import com.evernote.skitchkit.analytics.AnalyticsEvent;
import com.evernote.skitchkit.analytics.AnalyticsTracker;

final class AppendClickListener implements DialogInterface.OnClickListener {
    final GalleryFragment fragment;
    final AnalyticsTracker tracker;

    AppendClickListener(GalleryFragment fragment, AnalyticsTracker tracker) {
        this.fragment = fragment;
        this.tracker = tracker;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.tracker.trackEvent(new AnalyticsEvent("send", "option_selected", "append_button"));
        this.fragment.replaceDialogPending = false;
        GalleryFragment.prepareAppend(this.fragment);
        new Thread(new AppendResourceTask(this)).start();
        GalleryFragment.afterAppendStarted(this.fragment);
    }
}
