/*
 * Intercepts WebActivity page navigations and spots URLs that mean a web flow has finished. It
 * handles OAuth callback, password change, two-step help, native username, web activation and
 * checkout success. For each it records a result, syncs or notifies as needed, and finishes the
 * activity. It also hides the progress bar when a page finishes or fails, under activity.lock, and
 * only while the activity is not destroyed.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.common.util.NotificationTarget;
import com.evernote.common.util.Notifications;
import com.evernote.ui.landing.LandingAuthHelper;
import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.ui.tablet.TabletMainActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.weburls.EvernoteUrls;

final class WebActivityClient extends WebViewClient {

  final WebActivity activity;

  WebActivityClient(WebActivity activity1) {
    activity = activity1;
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    WebActivity.LOG.debug((new StringBuilder("shouldOverrideUrlLoading()::url=")).append(url).toString());
    Uri uri = Uri.parse(url);
    // An OAuth callback is recognised when the URL's scheme equals authCallbackUrl. The full URL
    // goes back to the caller under "auth_result_url".
    if (uri != null && activity.authCallbackUrl != null && uri.getScheme().equals(activity.authCallbackUrl)) {
      activity.mTracker.trackPageView("OAuthSuccess");
      activity.setResult(Activity.RESULT_OK);
      Bundle bundle = new Bundle();
      bundle.putString("auth_result_url", uri.toString());
      activity.setResultBundle(bundle);
      activity.finish();
    } else if (LandingAuthHelper.isChangePasswordUrl(url)) {
      activity.mTracker.trackPageView("WebPasswordResetSuccess");
      Notifications.cancel(activity.getApplicationContext(), 14);
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    } else if (EvernoteUrls.isTwoStepHelpUrl(url)) {
      if (url.contains("complete")) {
        activity.mTracker.trackPageView("TwoFactorHelpSuccess");
        String hint = uri.getQueryParameter("hint");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        if (!TextUtils.isEmpty(hint)) {
          Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.new_code_sent, new Object[] {
            hint
          }), Toast.LENGTH_LONG).show();
        }
      }
    } else if (TextUtils.isEmpty(url) || url.length() < 22 || !"native://sync/checkout".equals(url.substring(0, 22))) {
      if ("native".equals(uri.getScheme())) {
        if (uri.getPathSegments().size() > 0) {
          android.content.SharedPreferences.Editor editor = PrefUtils.getPrefs(activity.getBaseContext()).edit();
          editor.putString("attempted_username", uri.getPathSegments().get(0));
          PrefUtils.applyEdits(editor);
          WebActivity.LOG.debug((new StringBuilder("Name=")).append(uri.getPathSegments().get(0)).toString());
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
          // Only this branch returns true; every other branch returns false.
          return true;
        }
      } else if (!TextUtils.isEmpty(url) && url.indexOf("/Activate.action") != -1) {
        WebActivity.LOG.debug("shouldOverrideUrlLoading()::Upgrade to premium successful via web");
        SyncService.requestSync(Evernote.getAppContext(), new SyncOptions(true, SyncMode.BY_APP_IMP));
      }
    } else {
      WebActivity.LOG.debug("shouldOverrideUrlLoading()::Upgrade to premium successful");
      WebActivity webactivity1 = activity;
      webactivity1.mAccountInfo.setPrivilegeLevel(PrivilegeLevel.PREMIUM.getValue());
      Toast.makeText(activity, R.string.promo_success, 0).show();
      Notifications.notify2(activity.getApplicationContext(), 1, activity.getString(R.string.upgraded_to_premium), activity
          .getString(R.string.promo_success), NotificationTarget.NONE, null, R.drawable.ic_notification_normal);
      SyncService.requestSync(Evernote.getAppContext(), new SyncOptions(true, SyncMode.BY_APP_IMP));
      Intent intent = new Intent();
      // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
      intent.setFlags(67108864);
      if (DeviceUtils.isTablet(activity)) {
        intent.setClass(activity, TabletMainActivity.class);
      } else {
        intent.setClass(activity, PhoneMainActivity.class);
      }
      activity.startActivity(intent);
      activity.finish();
    }
    // False lets the WebView go on loading the URL itself, even in branches that have just
    // finished the activity.
    return false;
  }

  public final void onPageFinished(WebView webview, String s) {
    // The lock and the destroyed check keep the progress bar from being touched after the activity
    // is destroyed.
    synchronized (activity.lock) {
      if (!activity.destroyed) {
        activity.progressBar.setVisibility(View.GONE);
      }
    }
    super.onPageFinished(webview, s);
  }

  public final void onReceivedError(WebView webview, int i, String s, String s1) {
    WebActivity.LOG.error((new StringBuilder("WebActivity:onReceivedError errorCode = ")).append(i).append(" description = ").append(
        s).append(" failingUrl = ").append(s1).toString());
    synchronized (activity.lock) {
      if (!activity.destroyed) {
        // A failing two-step help URL ends the flow with RESULT_OK and AUTH_EXPIRED set. The early
        // return skips the super call. Any other failure hides the progress bar and shows error
        // dialog 2.
        if (EvernoteUrls.isTwoStepHelpUrl(s1)) {
          activity.mTracker.trackPageView("TwoFactorHelpSuccess");
          Intent intent = new Intent();
          intent.putExtra("AUTH_EXPIRED", true);
          activity.setResult(Activity.RESULT_OK, intent);
          activity.finish();
          return;
        } else {
          activity.progressBar.setVisibility(View.GONE);
          activity.betterShowDialog(2);
        }
      }
    }
    super.onReceivedError(webview, i, s, s1);
  }
}
