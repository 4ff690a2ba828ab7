/*
 * Reacts to the logout-done broadcast for a HomeFragment. Once the fragment is ready, it sends
 * handler message 4, hides the upsell banner and tells the status bar its sync is complete. Only
 * while logoutInProgress is set, as LogOutConfirmListener does, it also removes dialog 363, hides
 * feature discovery, and either resets the activity in place or relaunches PhoneMainActivity. It
 * then clears the flag, so a repeated broadcast does only the first steps.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evernote.ui.phone.PhoneMainActivity;

/**
 * A {@link BroadcastReceiver} that responds to notifications that the user
 * has logged out.
 */
final class LogoutDoneReceiver extends BroadcastReceiver
{
  /** Local reference to enclosing fragment. */
  final HomeFragment fragment;

  LogoutDoneReceiver(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Broadcasts that arrive before the fragment is ready are dropped entirely, not deferred.
    if (!fragment.isFragmentReady()) {
      return;
    }
    
    HomeFragment.LOG.a((Object) ("onReceive() - logout done received in Home "
            + "in ::" + fragment.activity.getActivityName() + "::mbLogoutInProgress=" 
            + fragment.logoutInProgress
            + "::mActivity.isTaskRoot()=" + fragment.activity.isTaskRoot()));

    fragment.uiHandler.sendEmptyMessage(4);

    // Hide upsell banner
    fragment.desktopUpsellBanner.setVisibility(View.GONE);

    fragment.statusBar.onSyncComplete();

    if (fragment.logoutInProgress) {
      fragment.removeDialogSafely(363);
      fragment.activity.hideFeatureDiscovery();

      // When this activity is the task root, it is reset and its login state is set to false in
      // place, with no new activity started.
      if (fragment.activity.isTaskRoot()) {
        fragment.activity.resetAfterLogout();
        fragment.activity.onLoginStateChanged(false);
      } else {
        // not the task root, so restart the home activity
        Intent homeIntent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing PhoneMainActivity in
        // the task.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.setClass(fragment.activity, PhoneMainActivity.class);
        fragment.startActivity2(homeIntent);
      }
      fragment.logoutInProgress = false;
    }
  }
}
