/*
 * Configures the events screen's action bar with a fixed home icon and the noteworthy_title string
 * as its title. A tap on the home icon finishes the activity.
 */
package com.evernote.smart.noteworthy;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;

final class EventsActionBarConfig extends ActionBarCallbacksAdapter {
  final EventsActivity activity;

  EventsActionBarConfig(EventsActivity activityIn) {
    activity = activityIn;
  }

  @Override
  public final int getActionBarHomeIconResId() {
    return R.drawable.ic_action_elephant;
  }

  @Override
  public final String getActionBarTitle() {
    return activity.getString(R.string.noteworthy_title);
  }

  @Override
  public final void onActionBarHomeIconClicked(View actionBarHomeIcon) {
    activity.finish();
  }
}
