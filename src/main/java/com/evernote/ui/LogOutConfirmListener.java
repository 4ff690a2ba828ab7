package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evernote.client.EvernoteService;

/**
 * A listener for the logout request confirmation after the user selects
 * to log out.
 */
final class LogOutConfirmListener implements DialogInterface.OnClickListener
{
  /** Local reference to the enclosing fragment. */
  final HomeFragment fragment;
  
  /** Construct instance from reference to fragment. */
  LogOutConfirmListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Logout runs in the service. Progress dialog 363 is shown, and logoutInProgress tells
    // LogoutDoneReceiver to finish the flow.
    Intent intent = new Intent();
    intent.setAction("com.evernote.action.LOG_OUT");
    intent.setClass(fragment.activity, EvernoteService.class);
    fragment.activity.startService(intent);
    fragment.showDialogSafely(363);
    fragment.logoutInProgress = true;
    fragment.activity.removeDialog(361);
    fragment.activity.removeFeatureDiscovery();
  }
}
