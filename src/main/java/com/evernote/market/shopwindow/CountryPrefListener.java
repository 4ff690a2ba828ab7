/*
 * When the CountryUserConfirmed preference changes, clears the cached image scales in MarketHelper
 * and in the carousel adapter, and has the view manager reset its locale. Any exception is caught
 * inside the listener.
 */
package com.evernote.market.shopwindow;

import android.content.SharedPreferences;

import com.evernote.market.offers.MarketHelper;

final class CountryPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

  CountryPrefListener(ShopWindowManager viewManager) {
    this.viewManager = viewManager;
  }

  final ShopWindowManager viewManager;

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    try {
      if ("CountryUserConfirmed".equals(key)) {
        MarketHelper.clearImageScale();
        ShopWindowCarouselAdapter.resetImageScale();
        viewManager.resetLocale();
      }
    } catch (Exception e) {
      ShopWindowManager.LOG.b("country pref listener", e);
    }
  }
}
