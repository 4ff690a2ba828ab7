package com.evernote.market.featurette;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.util.CountryUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FeaturetteCache {

    static final org.a.a.m log = LoggerFactory.getLogger(FeaturetteCache.class.getSimpleName());

    /**
     * @returns single instance of the featurette cache.
     */
    public static FeaturetteCache getInstance() {
        return FeaturetteConfigHolder.instance;
    }

    /**
     * Encapsulates the information required for a single featurette cache
     * entry.
     */
    private static class CachedUrl {

        /** URL to be used in the web view. */
        String url;

        /** Date this URL was cached. */
        Date date;
    }

    /** Country code. */
    String country;
    /** Language code. */
    String language;

    /**
     * Checks if the given sku refers to a premium product.
     * @param sku the sku
     * @returns true if the product is considered premium.
     */
    public static boolean isPremiumProduct(String sku) {
        boolean result = "premium-1mon".equals(sku) || "premium-1year".equals(sku);
        return result;
    }

    /** The featurette url cache. */
    private HashMap<String, CachedUrl> urlCache = new HashMap<String, CachedUrl>();

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new CountryPrefListener(this);
    private BroadcastReceiver localeReceiver = new LocaleChangeReceiver(this);

    private final Context context;

    /**
     * Private: instances come only from getInstance. Registering the receiver and preference
     * listener here keeps this single instance alive for the process.
     */
    FeaturetteCache() {
        this.context = Evernote.getAppContext();

        // load the preferred country
        Context context = Evernote.getAppContext();
        SharedPreferences localPrefs = PrefUtils.getPrefs(context);
        // When the preference is set, the locale country is used; otherwise the saved country,
        // which may be null.
        final boolean useLocale = localPrefs.getBoolean("market_use_locale_country", false);
        Locale locale = Locale.getDefault();
        if (useLocale) {
            country = locale.getCountry();
        } else {
            final String saved = CountryUtils.getSavedCountry(context);
            country = saved;
        }
        language = locale.getLanguage();

        // listen for country changes
        IntentFilter filtr = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        Evernote.getAppContext().registerReceiver(localeReceiver, filtr);
        PrefUtils.getPrefs(context).registerOnSharedPreferenceChangeListener(preferenceListener);

    }

    /**
     * Gets the cached URL.
     * @param featurette the featurette
     * @return the URL for the given featurette, or null if not cached or older than 24 hours
     */
    public final String getCachedUrl(final String featurette) {
        // An empty name, or any featurette other than the two below, throws instead of returning
        // null.
        if (TextUtils.isEmpty(featurette)) {
            throw new IllegalArgumentException();
        }

        // only supports these two featurettes
        if (!"moleskine-classic".equals(featurette) && !"premium".equals(featurette)) {
            throw new IllegalArgumentException("featurette " + featurette + " not recognized");
        }

        CachedUrl url = null;
        synchronized (urlCache) {
            url = urlCache.get(featurette);
        }

        final Date now = new Date();

        if (url != null) {
            // Entries expire 24 hours after caching. An expired entry is removed on read, not by a
            // timer.
            final long diff = now.getTime() - url.date.getTime();
            final long mSecondsADay = 24L * 3600000L;
            if (diff < mSecondsADay) {
                log.a("url found for featurette:" + featurette + " ," + url.url);
                // the cached url is less than 24 hours old
                return url.url;
            }
            log.a("url expired for featurette:" + featurette + " cache time =" + url.date + " now =" + now);
            synchronized (urlCache) {
                urlCache.remove(featurette); // remove it.
            }
        } else {
            log.a("url not found for featurette:" + featurette);
        }

        return null;
    }

    /**
     * Stores the given url for the given featurette.
     * @param featurette featurette
     * @param cachedUrl featurette url
     */
    public final void cacheUrl(String featurette, String cachedUrl) {
        // Only the url is checked; the featurette key is not validated here, unlike in
        // getCachedUrl.
        if (TextUtils.isEmpty(cachedUrl)) {
            throw new IllegalArgumentException();
        }

        CachedUrl url = new CachedUrl();
        url.url = cachedUrl;
        url.date = new Date();
        synchronized (urlCache) {
            urlCache.put(featurette, url);
        }
        log.a("url for featurette:" + featurette + " added to cache:" + cachedUrl);

    }

    /**
     * Returns the SKU embedded in a currentURL which purchases a virtual
     * product.
     *
     * @param currentURL
     *            the current URL
     * @return the SKU, or null if the URL holds none
     */
    public static String parsePurchaseSku(String currentURL) {
        String result = null;
        if (!TextUtils.isEmpty(currentURL)) {
            int index = currentURL.indexOf("evernote://market/purchase-virtual/");
            if (index != -1) {
                result = currentURL.substring(index + 35);
                index = result.indexOf("?");
                if (index != -1) {
                    result = result.substring(0, index);
                }
            }
        }
        return result;
    }

    /**
     * Returns the SKU embedded in a currentURL which adds the delegate
     * featurette to the cart.
     *
     * @param currentURL
     *            the current URL
     * @return the SKU, or null if the URL holds none
     */
    public static String parseAddItemSku(String currentURL) {
        String result = null;
        if (!TextUtils.isEmpty(currentURL)) {
            int index = currentURL.indexOf("evernote://market/add-item/");
            if (index != -1) {
                result = currentURL.substring(index + 27);
                index = result.indexOf("?");
                if (index != -1) {
                    result = result.substring(0, index);
                }
            }
        }
        return result;
    }

    /**
     * Gets the country preference from settings and ensures it is up to date. This is updated
     * in a very lightweight way.
     */
    public synchronized final void refreshLocale() {

        Context context = Evernote.getAppContext();
        SharedPreferences localPrefs = PrefUtils.getPrefs(context);
        final boolean useLocale = localPrefs.getBoolean("market_use_locale_country", false);
        Locale locale = Locale.getDefault();
        if (useLocale) {
            country = locale.getCountry();
        } else {
            final String saved = CountryUtils.getSavedCountry(context);
            country = saved;
        }
        language = locale.getLanguage();

        // clear the cache - we need to reload Featurette as we are
        // in another country-lang
        synchronized (urlCache) {
            // Cached URLs depend on country and language, so all of them are discarded here. The
            // cart is then prefetched again and checkout reset.
            urlCache.clear();
        }
        log.a("cleared the featurette cache lang=" + language + " country=" + country);

        CartManager.getInstance().prefetchCart();
        CheckoutService.getInstance().reset();
    }

    /**
     * Gets the cached defaulted country.
     *
     * @return the country code
     */
    public synchronized final String getCountry() {
        return country;
    }

    /**
     * Gets the language, as a country-neutral ISO 2 character language code
     * such as 'en' (english) or 'fr' (french)
     * @return the country neutral language
     */
    public synchronized final String getLanguage() {
        return language;
    }
}
