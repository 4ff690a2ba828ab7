/*
 * Action bar callbacks for AnnouncementViewActivity, giving a fixed announcements title, the grey
 * elephant home icon, and a home click that finishes the activity.
 */
package com.evernote.announcements;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;

final class AnnouncementViewActionBar extends ActionBarCallbacksAdapter {

    final AnnouncementViewActivity activity;

    AnnouncementViewActionBar(AnnouncementViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getActionBarTitle() {
        return this.activity.getString(R.string.announce_announcements);
    }

    @Override
    public int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant_grey;
    }

    @Override
    public void onActionBarHomeIconClicked(View view) {
        // Finishing rather than navigating up returns the user to whatever screen lay below.
        this.activity.finish();
    }
}
