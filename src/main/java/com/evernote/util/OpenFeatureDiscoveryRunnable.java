/*
 * Opens the FeatureDiscoveryPromo activity for a promo, passing autoOpen and the promo prefix as
 * extras.
 */
package com.evernote.util;

import android.app.Activity;
import android.content.Intent;

import com.evernote.help.FeatureDiscoveryPromo;

final class OpenFeatureDiscoveryRunnable implements Runnable {

  final Activity activity;
  final boolean autoOpen;
  final Promo promo;

  OpenFeatureDiscoveryRunnable(final Activity activity, final boolean autoOpen, final Promo promo) {
    this.activity = activity;
    this.autoOpen = autoOpen;
    this.promo = promo;
  }

  @Override
  public void run() {
    Intent intent = new Intent();
    intent.setClass(activity, FeatureDiscoveryPromo.class);
    // The auto_open extra is set before the null check, so it is set even when nothing is started.
    intent.putExtra("auto_open", autoOpen);
    try {
      // A null promo means no activity is started at all.
      if (promo != null) {
        intent.putExtra("promo_prefix", promo.prefix);
        activity.startActivity(intent);
      }
    } catch (Exception e) {
      // failures to start the activity are ignored
    }
  }
}
