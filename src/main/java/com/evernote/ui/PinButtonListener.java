/*
 * Handles the OK and Cancel buttons of the PIN lock screen. OK either starts re-authentication
 * with the typed password through a background service or submits the PIN, depending on whether
 * the password field is visible. Cancel sends the task to the back instead of finishing the
 * activity.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;

final class PinButtonListener implements View.OnClickListener {

  final PinLockActivity activity;

  PinButtonListener(PinLockActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    switch (view.getId()) {
      default:
        return;

      case R.id.btn_ok:
        if (activity.passwordInput.getVisibility() == View.VISIBLE) {
          String s = activity.passwordInput.getText().toString().trim();
          // Passwords under 6 characters after trimming are rejected here, before any service
          // call; e.g. "  abc12 " trims to 5 characters and fails.
          if (s.length() < 6) {
            activity.showInvalidPassword(null);
            return;
          }
          // An earlier progress dialog still on screen is dismissed first, so only one is shown
          // before the field is replaced.
          if (activity.authProgressDialog != null && activity.authProgressDialog.isShowing()) {
            activity.authProgressDialog.dismiss();
          }
          activity.authProgressDialog = activity.createProgressDialog(activity.getString(R.string.authenticating), false);
          activity.authProgressDialog.show();
          AccountInfo accountinfo = AccountManager2.getInstance().getActiveAccount();
          Intent intent = new Intent("com.evernote.action.REAUTHENTICATE");
          intent.putExtra("userid", accountinfo.userId);
          intent.putExtra("username", accountinfo.getUsername());
          intent.putExtra("password", s);
          intent.putExtra("clear_prefs", false);
          intent.setClass(activity, EvernoteService.class);
          activity.authenticating = true;
          activity.startService(intent);
          return;
        }
        activity.submitPin();
        return;

      case R.id.btn_cancel:
        activity.moveTaskToBack(true);
        return;
    }
  }
}
