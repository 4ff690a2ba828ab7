/*
 * Obtains a promo status, calling the registry's fetchStatus only when none was supplied, then
 * posts an ActivatePromoResultRunnable with that status, the preferences and the context to the
 * activity's UI thread.
 */
package com.evernote.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.PrefUtils;

final class ActivatePromoRunnable implements Runnable {

  final Activity activity;
  final PromoStatus result;
  final Promo promo;
  final PromoController manager;

  ActivatePromoRunnable(final PromoController manager, final Activity activity, final PromoStatus result, final Promo promo) {
    this.manager = manager;
    this.activity = activity;
    this.result = result;
    this.promo = promo;
  }

  @Override
  public void run() {
    final Context context = activity.getApplicationContext();
    // A preset result skips the registry call entirely.
    final PromoStatus result = (this.result != null) ? this.result : manager.registry.fetchStatus(promo);
    final SharedPreferences prefs = PrefUtils.getPrefs(activity.getApplicationContext());
    activity.runOnUiThread(new ActivatePromoResultRunnable(this, result, prefs, context));
  }
}
