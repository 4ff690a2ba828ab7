/*
 * Supplies the action bar title and home icon for the announcement list. A home tap closes the
 * list and, only when the activity was opened with the announcements action, launches the main
 * app's launcher activity in its own task.
 */
package com.evernote.announcements;

import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

final class AnnouncementListActionBar extends ActionBarCallbacksAdapter
{
  final AnnouncementListActivity activity;

  AnnouncementListActionBar(AnnouncementListActivity activity_)
  {
    activity = activity_;
  }

  @Override
  public final String getActionBarTitle()
  {
    return activity.getString(R.string.announce_announcements);
  }

  @Override
  public final int getActionBarHomeIconResId() {
    return R.drawable.ic_action_elephant_grey;
  }

  @Override
  public final void onActionBarHomeIconClicked(View v) {
    // The list is finished first, so it closes even when the launch below fails or is skipped.
    activity.finish();

    // launches the main app in its own task
    try {
      // Only this action leads to the main app. Any other action falls through to the error log
      // below without starting anything.
      if ("com.evernote.action.ACTION_ANNOUNCEMENTS".equals(activity.action)) {
        String evernotePackage = MarketUtils.getInstalledPackage(activity, MarketApp.EVERNOTE);
        if (evernotePackage != null) {
          Intent evernoteIntent = activity.getPackageManager().getLaunchIntentForPackage(evernotePackage);
          if (evernoteIntent != null) {
            // NEW_TASK starts the app as its own task, apart from the finishing list.
            // RESET_TASK_IF_NEEDED lets the system reset that task if it is being brought back to
            // the front.
            evernoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                          .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(evernoteIntent);
            return;
          }
        }
      }
      // Reached when the action differs, no installed package is found or the package has no
      // launch intent.
      AnnouncementListActivity.log.error("Couldn't get Notebox's launch intent");
    } catch (Exception ex) {
      AnnouncementListActivity.log.error("Couldn't launch Notebox", ex);
    }
  }
}
