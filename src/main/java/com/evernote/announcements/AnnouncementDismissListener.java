/*
 * On a click, starts the fragment's detail activity with the announcement as the ExtraAnnouncement
 * extra, then always closes the dialog.
 */
package com.evernote.announcements;

import android.content.Intent;
import android.view.View;

/** A tap on a product update in the dialog: opens the announcement and closes the dialog. */
final class AnnouncementDismissListener implements View.OnClickListener {
    final AnnouncementsAlertDialogFragment fragment;
    final Announcement announcement;

    AnnouncementDismissListener(AnnouncementsAlertDialogFragment fragment, Announcement announcement) {
        this.fragment = fragment;
        this.announcement = announcement;
    }

    @Override
    public void onClick(View v) {
        // With no detail class, the click only closes the dialog.
        if (fragment.detailClass != null) {
            Intent intent = new Intent(fragment.hostActivity, fragment.detailClass);
            intent.putExtra("ExtraAnnouncement", announcement);
            fragment.hostActivity.startActivity(intent);
        }
        fragment.finishDialog();
    }
}
