/*
 * Action bar callbacks for AnnouncementWebViewActivity, with an empty title and the same home icon
 * as the announcement view.
 */
package com.evernote.announcements;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;

final class AnnouncementWebViewActionBar extends ActionBarCallbacksAdapter {

    final AnnouncementWebViewActivity activity;

    AnnouncementWebViewActionBar(AnnouncementWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant_grey;
    }

    @Override
    public void onActionBarHomeIconClicked(View view) {
        // Home goes through onBackPressed, so any back handling the activity defines applies to
        // the home icon too.
        this.activity.onBackPressed();
    }
}
