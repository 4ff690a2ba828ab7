/*
 * Handles the outcome of a promo activation on the UI thread, reading the activity, promo and
 * controller through the ActivatePromoRunnable that built it. It removes dialog 333 and stores the
 * success or failure text in the controller's pendingPromoCode and pendingPromoName. It then logs
 * an analytics event for the status and updates preferences. Activated marks the promo used, posts
 * a notification, saves a timestamp and starts a sync. Other final statuses save the same flag and
 * timestamp, and Retry stores nothing.
 */
package com.evernote.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.common.util.NotificationTarget;
import com.evernote.common.util.Notifications;
import com.evernote.help.PromoPrefs;

final class ActivatePromoResultRunnable implements Runnable {

  /**
   * May be null, and then run does nothing beyond logging and removing the dialog.
   */
  final PromoStatus result;
  final SharedPreferences prefs;
  final Context context;
  final ActivatePromoRunnable task;

  ActivatePromoResultRunnable(final ActivatePromoRunnable task, final PromoStatus result,
                              final SharedPreferences prefs, final Context context) {
    this.task = task;
    this.result = result;
    this.prefs = prefs;
    this.context = context;
  }

  @Override
  public void run() {

    PromoController.log.d("activatePromo():: result:" + result);

    // Any exception is dropped so that the result is still handled.
    try {
      task.activity.removeDialog(333);
    } catch (Exception e) {
      // the dialog may already have been removed
    }

    if (result != null) {
      SharedPreferences.Editor editor = prefs.edit();
      // A positive pointValue such as 50 gives the points message with "50" filled in and the
      // redeemed-points title; zero or less gives the premium-upgrade text. Failure cases below
      // replace only pendingPromoCode, so they keep the title chosen here.
      if (task.promo.pointValue > 0) {
        task.manager.pendingPromoCode = task.activity.getString(R.string.promo_success_points, String.valueOf(task.promo.pointValue));
        task.manager.pendingPromoName = task.activity.getString(R.string.redeemed_points);
      } else {
        task.manager.pendingPromoCode = task.activity.getString(R.string.promo_success);
        task.manager.pendingPromoName = task.activity.getString(R.string.upgraded_to_premium);
      }

      switch (result) {
        case Activated: {
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Promotion", "activatePromo", "Activated", 1);
          PromoController.log.d("activatePromos()::Activate status Received");
          // Both the used flag and the timestamp are keyed by promo prefix plus account key, so
          // each account tracks the promo separately.
          editor.putBoolean(PrefUtils.promoUsedKey(task.promo.prefix + task.manager.registry.getAccountKey()), true);
          PrefUtils.applyEdits(editor);

          Notifications.addNotification(task.activity.getApplicationContext(), 1,
              task.manager.pendingPromoName,
              task.manager.pendingPromoCode,
              NotificationTarget.NONE,
              null, R.drawable.ic_notification_normal);
          PromoPrefs.saveTimestamp(context, PromoPrefs.promoPrefKey(task.promo.prefix + task.manager.registry.getAccountKey()));
          SyncService.startSync(Evernote.getAppContext(), new SyncOptions(true, SyncMode.BY_APP_IMP));
          break;
        }
        case InUse:
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Promotion", "activatePromo", "InUse", 1);
          task.manager.pendingPromoCode = task.activity.getString(R.string.promo_fail_inuse);
          break;
        case Ineligible:
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Promotion", "activatePromo", "Ineligible", 1);
          task.manager.pendingPromoCode = task.activity.getString(R.string.promo_failed_ineligible);
          break;
        case Invalid:
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Promotion", "activatePromo", "Error", 1);
          task.manager.pendingPromoCode = task.activity.getString(R.string.promo_error);
          break;
        case Retry:
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Promotion", "activatePromo", "Retry", 1);
          task.manager.pendingPromoCode = task.activity.getString(R.string.network_is_unreachable);
          break;
      }

      // Any other status counts as final, including one with no case in the switch, and is marked
      // used with a timestamp. Retry is left unmarked, and Activated already saved both.
      if (result != PromoStatus.Activated && result != PromoStatus.Retry) {
        PromoController.log.d("activatePromos()::message=" + task.manager.pendingPromoCode);
        // save a pref indicating action was taken on this promo code
        PromoPrefs.saveTimestamp(context, PromoPrefs.promoPrefKey(task.promo.prefix + task.manager.registry.getAccountKey()));
        editor.putBoolean(PrefUtils.promoUsedKey(task.promo.prefix + task.manager.registry.getAccountKey()), true);

        PrefUtils.applyEdits(editor);
      }

      // Runs for every non-null result, after the text fields are set.
      PromoController.dismissDialog(task.activity);
    }
  }
}
