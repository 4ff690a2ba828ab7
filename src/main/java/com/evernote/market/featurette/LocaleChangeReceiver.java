/*
 * Broadcast receiver that refreshes the FeaturetteCache's locale when the system locale changes.
 * It does so only when the new default country or language differs from the values the cache
 * holds.
 */
package com.evernote.market.featurette;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Locale;

final class LocaleChangeReceiver extends BroadcastReceiver {
    final FeaturetteCache config;

    LocaleChangeReceiver(FeaturetteCache featuretteCache) {
        this.config = featuretteCache;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
            try {
                Locale locale = Locale.getDefault();
                // Example: a change from en-US to en-GB changes only the country, and that alone
                // is enough to trigger a refresh.
                if (!TextUtils.equals(locale.getCountry(), this.config.country) || !TextUtils.equals(locale.getLanguage(), this.config.language)) {
                    this.config.refreshLocale();
                }
            } catch (Exception e) {
                FeaturetteCache.log.error("", e);
            }
        }
    }
}
