/*
 * Routes button clicks on the authentication screen by view id. It can open the change-password
 * flow, return from the reset layout to the sign-in form, open the support page, sign in, or start
 * a password reset. All account data comes from activity.accountInfo.
 */
package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.config.BuildConfigKey;
import com.evernote.config.ReleaseProperties;

final class AuthClickListener implements android.view.View.OnClickListener {

  final AuthenticationActivity activity;

  AuthClickListener(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void onClick(View view) {
    switch (view.getId()) {
      case R.id.reset_ok:
        // Hands the account's base URL and email to the change-password flow.
        AuthenticationActivity.startChangePassword(activity, activity.accountInfo.getBaseUrl(),
            activity.accountInfo.getEmail());
        break;
      // Switches back to the sign-in form and clears the password.
      case R.id.reset_enterpassword:
        activity.authLayout.setVisibility(View.VISIBLE);
        activity.resetPasswordLayout.setVisibility(View.GONE);
        activity.passwordView.setText("");
        break;
      case R.id.reset_customer_support:
      // Both support buttons share this branch. The support URL gets application,
      // application_version (the REVISION build property) and requestor_username (the email) as
      // query parameters, then opens in WebActivity fitted to the view.
      case R.id.btn_customer_support: {
        activity.analyticsTracker.trackPageView("AuthAct/customer_support");
        String email = activity.accountInfo.getEmail();
        Intent intent = new Intent(activity, WebActivity.class);
        Uri uri = Uri.parse(activity.accountInfo.getSupportUrl()).buildUpon()
            .appendQueryParameter("application", "EvernoteAndroid")
            .appendQueryParameter("application_version",
                ReleaseProperties.getInstance(Evernote.getAppContext()).getProperty(BuildConfigKey.REVISION))
            .appendQueryParameter("requestor_username", email).build();
        intent.putExtra("EXTRA_FIT_WEB_PAGE_TO_VIEW", true);
        intent.setData(uri);
        activity.startActivity(intent);
        break;
      }
      case R.id.btn_sign_in:
        activity.signIn();
        break;
      // The reset runs in EvernoteService. Its result arrives by broadcast, and dialog 1 stays up
      // meanwhile.
      case R.id.btn_reset_password: {
        activity.analyticsTracker.trackPageView("AuthAct/reset_password");
        Intent resetIntent = new Intent("com.evernote.action.RESET_PASSWORD");
        resetIntent.putExtra("username", activity.accountInfo.getUsername());
        resetIntent.putExtra("email", activity.accountInfo.getEmail());
        resetIntent.setClass(activity, EvernoteService.class);
        activity.startService(resetIntent);
        activity.showDialog(1);
        break;
      }
      default:
        break;
    }
  }
}
