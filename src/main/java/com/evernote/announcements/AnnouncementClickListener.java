/*
 * Holds the dialog fragment and one announcement. A click starts the configured web-view activity
 * with the announcement's read-more URI, then closes the dialog.
 */
package com.evernote.announcements;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The action link of an alert: opens its read-more page and closes the dialog. */
final class AnnouncementClickListener implements View.OnClickListener {
    final AnnouncementsAlertDialogFragment fragment;
    final Announcement announcement;

    AnnouncementClickListener(AnnouncementsAlertDialogFragment fragment, Announcement announcement) {
        this.fragment = fragment;
        this.announcement = announcement;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, AnnouncementsConfig.getWebViewActivityClass());
        // The read-more string is parsed into a Uri and passed under the ExtraBrowserUri key.
        intent.putExtra("ExtraBrowserUri", Uri.parse(announcement.getReadMoreUri()));
        fragment.hostActivity.startActivity(intent);
        fragment.finishDialog();
    }
}
