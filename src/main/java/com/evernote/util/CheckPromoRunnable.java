/*
 * Checks whether a promo applies to the current account and records the answer in preferences. A
 * promo with a non-empty title is taken as Eligible without asking the registry; otherwise
 * registry.checkStatus decides. Eligible stores the promo's months and points and sets the
 * verified flag. Ineligible, Invalid and InUse clear that flag, and each of these statuses hands
 * an enabled or disabled intent to broadcaster.a. Retry only drops the last-server-check entry.
 */
package com.evernote.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evernote.PrefUtils;

final class CheckPromoRunnable implements Runnable {

  final SharedPreferences prefs;
  final android.support.v4.a.e broadcaster;
  final PromoController manager;
  final Promo promo;

  CheckPromoRunnable(final PromoController manager, final Promo promo, final SharedPreferences prefs,
                     final android.support.v4.a.e broadcaster) {
    this.manager = manager;
    this.promo = promo;
    this.prefs = prefs;
    this.broadcaster = broadcaster;
  }

  @Override
  public void run() {
    PromoStatus result;
    PromoController.log.a((Object) "checkApplicablePromos() : Running server check");
    if (!TextUtils.isEmpty(promo.title)) {
      result = PromoStatus.Eligible;
    } else {
      result = manager.registry.checkStatus(promo);
    }
    PromoController.log.d("checkApplicablePromos()::result=" + result);

    // The account key and model are logged only in test builds.
    if (PromoController.testBuild) {
      PromoController.log.d("checkApplicablePromos()::prefix+id=" + promo.prefix + manager.registry.getAccountKey() + " + Model=" + manager.registry.getModel());
    }

    switch (result) {
      case Eligible: {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Promotion", "checkApplicablePromos", "Eligible", 1);
        PromoController.log.d("checkApplicablePromos()::Eligible Status Received");
        // These keys combine promo prefix and account key, so each account keeps its own months,
        // points and verified flag; feature_discovery_viewed is one shared key reset to false.
        SharedPreferences.Editor e = prefs.edit()
            .putInt(PrefUtils.promoMonthsKey(promo.prefix + manager.registry.getAccountKey()), promo.premiumMonths)
            .putInt(PrefUtils.promoPointsKey(promo.prefix + manager.registry.getAccountKey()), promo.pointValue)
            .putBoolean(PrefUtils.promoVerifiedKey(promo.prefix + manager.registry.getAccountKey()), true)
            .putBoolean("feature_discovery_viewed", false);
        PrefUtils.applyEdits(e);
        final Intent intent = new Intent("com.evernote.action.ACTION_PROMO_ENABLED");
        broadcaster.a(intent);
        break;
      }
      case Ineligible:
      case Invalid:
      case InUse: {
        // All three failure statuses share the single analytics label Invalid.
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Promotion", "checkApplicablePromos", "Invalid", 1);
        PromoController.log.d("checkApplicablePromos()::Ineligible Status Received");
        SharedPreferences.Editor e = prefs.edit()
            .putBoolean(PrefUtils.promoVerifiedKey(promo.prefix + manager.registry.getAccountKey()), false)
            ;
        PrefUtils.applyEdits(e);
        final Intent intent = new Intent("com.evernote.action.ACTION_PROMO_DISABLED");
        broadcaster.a(intent);
        break;
      }
      case Retry:
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Promotion", "checkApplicablePromos", "Retry", 1);
        // Retry broadcasts nothing and leaves the verified flag and any stored months and points
        // as they were.
        SharedPreferences.Editor e = prefs.edit().remove("PROMO_CODE_LAST_SERVER_CHECKED");
        PrefUtils.applyEdits(e);
        return;
    }

  }
}
