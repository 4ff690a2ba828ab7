/*
 * Watches shared preferences and asks the FeaturetteCache to refresh its locale whenever the
 * "CountryUserConfirmed" key changes. Changes to any other key are ignored.
 */
package com.evernote.market.featurette;

import android.content.SharedPreferences;

final class CountryPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final FeaturetteCache config;

    CountryPrefListener(FeaturetteCache featuretteCache) {
        this.config = featuretteCache;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Errors from the refresh are logged through the cache's logger and are not passed back to
        // the preferences framework.
        try {
            if ("CountryUserConfirmed".equals(key)) {
                this.config.refreshLocale();
            }
        } catch (Exception e) {
            FeaturetteCache.log.error("country pref listener", e);
        }
    }
}
