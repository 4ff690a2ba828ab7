/*
 * Reacts to the system LOCALE_CHANGED broadcast by comparing the new default Locale's country and
 * language with the view manager's country and language fields. Only an actual change clears the
 * image scale caches and makes the manager reset its locale, so a broadcast that repeats the
 * current locale does nothing further.
 */
package com.evernote.market.shopwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evernote.market.offers.MarketHelper;

import java.util.Locale;

final class LocaleChangeReceiver extends BroadcastReceiver {

  LocaleChangeReceiver(ShopWindowManager viewManager) {
    super();
    this.viewManager = viewManager;
  }

  final ShopWindowManager viewManager;

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent != null && "android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
      try {
        // check if country / language has been effectively updated
        Locale locale = Locale.getDefault();
        if (!TextUtils.equals(locale.getCountry(), viewManager.country)
            || !TextUtils.equals(locale.getLanguage(), viewManager.language)) {
          MarketHelper.clearImageScale();
          ShopWindowCarouselAdapter.resetImageScale();
          viewManager.resetLocale();
        }
      } catch (Exception ex) {
        ShopWindowManager.LOG.b("", ex);
      }
    }
  }
}
