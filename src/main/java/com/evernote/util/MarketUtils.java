/*
 * Static helpers that find app store links and package state for the MarketApp constants. URL
 * lookups read ReleaseProperties sections in a fixed order: RELEASE first, then PLAY only when the
 * com.android.vending package is installed, then BASE, with empty strings treated as missing.
 * Found URLs are opened through sendViewIntent. When no URL exists, downloadApp asks AutoUpdate
 * for a direct download link, and failures surface as a toast posted to the main looper. Install
 * and update requests run off the caller's thread via AppInstallThread and UpdateCurrentAppThread;
 * the other checks run on the calling thread and query PackageManager, TelephonyManager or
 * location services on every call.
 */
package com.evernote.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.common.icons.ResourceIds2;
import com.evernote.common.util.AndroidCommonReceiver;
import com.evernote.common.util.AutoUpdate;
import com.evernote.config.AppPropertyKey;
import com.evernote.config.AppType;
import com.evernote.config.BuildConfigKey;
import com.evernote.config.BuildSection;
import com.evernote.config.ReleaseProperties;

import java.util.List;

public final class MarketUtils {

    /**
     * Same as the three-argument form, with no URL transform.
     */
    public static void installApp(final Context context, final MarketApp app) {
        installApp(context, app, null);
    }

    /**
     * Returns at once; the lookup, region check and intent all happen on the new thread, so the
     * caller gets no result or error.
     */
    public static void installApp(final Context context, final MarketApp app, final StringTransform transform) {
        (new AppInstallThread(app, context, transform)).start();
    }

    public static void updateCurrentApp(final Context context) {
        Log.i("MarketUtils", "updateCurrentApp");
        // Reads the current app's own property section rather than a MarketApp's; with no URL in
        // any section, it falls back to a direct download on a background thread.
        final String urlString = lookupUrlForKey(context, AppPropertyKey.PRODUCT_URI);
        if (!TextUtils.isEmpty(urlString))
            sendViewIntent(context, urlString);
        else
            (new UpdateCurrentAppThread(context)).start();
    }

    public static Intent getUpgradeIntent(Context context)
    {
        Intent intent = new Intent(context, AndroidCommonReceiver.class);
        intent.setAction("com.evernote.common.ACTION_UPGRADE_BROADCAST");
        // getCurrentApp must resolve to a constant here, because ordinal() is called on its result
        // directly.
        intent.putExtra("EXTRA_CALLING_APP_ID", MarketUtils.getCurrentApp(context).ordinal());
        return intent;
    }

    /**
     * Opens the URL in whatever activity handles it. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it. Any exception, including no matching activity, is swallowed, so callers
     * get no feedback.
     */
    static void sendViewIntent(final Context context, final String urlString) {
        Log.i("MarketUtils", "sendViewIntent = " + urlString);
        try {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (final Exception ignore) {
        }
    }

    /**
     * Direct-download fallback for when no store URL exists. The lookup URL comes only from the
     * BASE section, AutoUpdate resolves it to the actual download link, and that link is opened in
     * a viewer.
     */
    public static void downloadApp(final Context context, final MarketApp app) {
        String error = null;
        Log.i("MarketUtils", "try to download app " + app + " using direct download mechanism");
        // try to use direct download : checking property in "base section"
        final String lookupUrl = lookupUrlForChannel(context, BuildSection.BASE, app, AppPropertyKey.DIRECT_DOWNLOAD_LOOKUP_URL);
        if (!TextUtils.isEmpty(lookupUrl)) {
            try {
                final AutoUpdate autoUpdate = new AutoUpdate(lookupUrl);
                String updateUrl = autoUpdate.getUpdateUrl();
                // An empty update URL opens nothing and shows no toast; only an exception sets
                // error.
                if (!TextUtils.isEmpty(updateUrl)) {
                    sendViewIntent(context, updateUrl);
                }
            } catch (Exception e) {
                Log.e("MarketUtils", "Failed - exception while reading the direct download lookup file", e);
                error = context.getString(ResourceIds2.download_failed);
            }
            if (error != null) {
                // Goes through showToast because downloadApp can run on AppInstallThread or
                // UpdateCurrentAppThread rather than the UI thread.
                showToast(context.getApplicationContext(), error);
            }
        } else {
            Log.w("MarketUtils", "Failed - didn't find an direct download lookup url in properties");
            showToast(context.getApplicationContext(), context.getString(ResourceIds2.download_failed));
        }
    }

    /**
     * Wraps the toast in ToastRunnable and posts it to the context's main looper, so Toast is
     * created on the UI thread whichever thread calls this.
     */
    private static void showToast(Context context, String msg) {
        Runnable toast = new ToastRunnable(context, msg);
        final Handler handler = new Handler(context.getMainLooper());
        handler.post(toast);
    }

    public static Intent getRateIntent(Context context, MarketApp app) {
        // When the running package name contains the EVERNOTE_WORLD package name, a rating request
        // for EVERNOTE is redirected to EVERNOTE_WORLD; returns null when no section has a
        // RATE_URI.
        if (app == MarketApp.EVERNOTE && isEvernotePackage(context)) {
            app = MarketApp.EVERNOTE_WORLD;
        }
        String url = lookupAppUrl(context, app, AppPropertyKey.RATE_URI);
        if (!TextUtils.isEmpty(url)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        return null;
    }

    /**
     * Returns the first installed package among the app's variants, checked in order: EVERNOTE
     * then EVERNOTE_WORLD, or SKITCH, SKITCHDEV, SKITCHBETA then SKITCHWORLD; null when none is
     * found. For example, with only SKITCHBETA's package present, a SKITCH query returns
     * com.evernote.skitch.beta.
     */
    public static String getInstalledPackage(Context context, MarketApp app) {
        if (app == MarketApp.EVERNOTE) {
            if (isPackageInstalled2(context, MarketApp.EVERNOTE.getPackageName())) {
                return MarketApp.EVERNOTE.getPackageName();
            }
            if (isPackageInstalled2(context, MarketApp.EVERNOTE_WORLD.getPackageName())) {
                return MarketApp.EVERNOTE_WORLD.getPackageName();
            }
        } else if (app == MarketApp.SKITCH) {
            if (isPackageInstalled2(context, MarketApp.SKITCH.getPackageName())) {
                return MarketApp.SKITCH.getPackageName();
            }
            if (isPackageInstalled2(context, MarketApp.SKITCHDEV.getPackageName())) {
                return MarketApp.SKITCHDEV.getPackageName();
            }
            if (isPackageInstalled2(context, MarketApp.SKITCHBETA.getPackageName())) {
                return MarketApp.SKITCHBETA.getPackageName();
            }
            if (isPackageInstalled2(context, MarketApp.SKITCHWORLD.getPackageName())) {
                return MarketApp.SKITCHWORLD.getPackageName();
            }
        } else if (isAppInstalled(context, app)) {
            return app.getPackageName();
        }
        return null;
    }

    public static Intent getSearchIntent(Context context, String keywords) {
        String url = lookupSearchUrl(context, BuildConfigKey.BASE_SEARCH_URI);
        if (url != null) {
            // Keywords are concatenated onto the base URL as given, without URL encoding.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url + keywords));
        }
        return null;
    }

    /**
     * Per-app lookup order is RELEASE, then PLAY if the store package is installed, then BASE. A
     * non-empty RELEASE value wins at once, and an empty BASE value becomes null, so callers get
     * either a non-empty string or null.
     */
    static String lookupAppUrl(final Context context, final MarketApp app, final AppPropertyKey property) {
        // release section
        String string = lookupUrlForChannel(context, BuildSection.RELEASE, app, property);
        if (TextUtils.isEmpty(string)) {
            // play section
            if (isPlayStoreInstalled(context)) {
                string = lookupUrlForChannel(context, BuildSection.PLAY, app, property);
                if (!TextUtils.isEmpty(string)) {
                    return string;
                }
            }
            string = lookupUrlForChannel(context, BuildSection.BASE, app, property);
            if (TextUtils.isEmpty(string)) string = null;
        }
        return string;
    }

    /**
     * Same ordering and null rule as lookupAppUrl, but keyed on the current app's properties
     * instead of a given MarketApp.
     */
    private static String lookupUrlForKey(Context context, AppPropertyKey key) {
        String string = lookupUrlByChannel(context, BuildSection.RELEASE, key);
        if (TextUtils.isEmpty(string)) {
            if (isPlayStoreInstalled(context)) {
                string = lookupUrlByChannel(context, BuildSection.PLAY, key);
                if (!TextUtils.isEmpty(string)) {
                    return string;
                }
            }
            string = lookupUrlByChannel(context, BuildSection.BASE, key);
            if (TextUtils.isEmpty(string)) string = null;
        }
        return string;
    }

    /**
     * Maps the AppType from ReleaseProperties to the first MarketApp with that product type, in
     * declaration order; null when the type is missing or matches no constant.
     */
    public static MarketApp getCurrentApp(Context context) {
        final AppType appOfCurrentApp = ReleaseProperties.getInstance(context).getApp();
        if (appOfCurrentApp != null) {
            for (MarketApp marketApp : MarketApp.values()) {
                if (marketApp.getProductType() == appOfCurrentApp) {
                    return marketApp;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 when no matching package is installed; for EVERNOTE, a -1 triggers a second
     * lookup with EVERNOTE_WORLD.
     */
    public static int getInstalledVersionCode(Context context, MarketApp app) {
        int versionCode = getVersionCode(context, app);
        if (versionCode == -1 && app == MarketApp.EVERNOTE) {
            versionCode = getVersionCode(context, MarketApp.EVERNOTE_WORLD);
        }
        return versionCode;
    }

    /**
     * Resolves the installed variant package through getInstalledPackage first, then reads its
     * versionCode; NameNotFoundException leaves the -1 default.
     */
    private static int getVersionCode(Context context, MarketApp app) {
        int versionCode = -1;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        String packageName = getInstalledPackage(context, app);
        try {
            info = manager.getPackageInfo(packageName, 0);
            if (info != null)
                versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Same RELEASE, PLAY, BASE order as lookupAppUrl, but over build config keys instead of app
     * properties; returns a non-empty string or null.
     */
    private static String lookupSearchUrl(Context context, BuildConfigKey key) {
        String url = ReleaseProperties.getInstance(context).getSetProperty(BuildSection.RELEASE, key);
        if (TextUtils.isEmpty(url)) {
            if (isPlayStoreInstalled(context)) {
                url = ReleaseProperties.getInstance(context).getSetProperty(BuildSection.PLAY, key);
                if (!TextUtils.isEmpty(url)) return url;
            }
            url = ReleaseProperties.getInstance(context).getSetProperty(BuildSection.BASE, key);
            if (TextUtils.isEmpty(url)) url = null;
        }
        return url;
    }

    /**
     * Reads one per-app property from a single section, keyed by the app's AppType; the callers
     * here test the result with TextUtils.isEmpty, so empty and null are both handled as missing.
     */
    static String lookupUrlForChannel(Context context, BuildSection channel, MarketApp app, AppPropertyKey key) {
        return ReleaseProperties.getInstance(context).getSetAppProperty(channel, app.getProductType(), key);
    }

    private static String lookupUrlByChannel(Context context, BuildSection channel, AppPropertyKey key) {
        return ReleaseProperties.getInstance(context).getCurrentAppProperty(channel, key);
    }

    /**
     * The PLAY section is consulted only when this check passes, so devices without that package
     * go straight from RELEASE to BASE.
     */
    public static boolean isPlayStoreInstalled(final Context context) {
        return isPackageInstalled2(context, "com.android.vending");
    }

    /**
     * EVERNOTE also counts an installed EVERNOTE_WORLD, and SKITCH also counts SKITCHDEV or
     * SKITCHBETA; SKITCHWORLD is not counted here, unlike in getInstalledPackage.
     */
    public static boolean isAppInstalled(Context context, MarketApp app) {
        if (app == MarketApp.EVERNOTE) {
            return isPackageInstalled2(context, app.getPackageName()) || isPackageInstalled2(context, MarketApp.EVERNOTE_WORLD.getPackageName());
        }
        if (app == MarketApp.SKITCH) {
            return isPackageInstalled2(context, app.getPackageName()) || isPackageInstalled2(context, MarketApp.SKITCHDEV.getPackageName())
                    || isPackageInstalled2(context, MarketApp.SKITCHBETA.getPackageName());
        }
        return isPackageInstalled2(context, app.getPackageName());
    }

    /**
     * Tests presence by asking PackageManager for the package info: NameNotFoundException means
     * absent, and each outcome is logged at debug level.
     */
    public static boolean isPackageInstalled2(final Context context, final String packageName) {
        boolean exists = false;
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            Log.d("MarketUtils", "isPackageInstalled() - " + packageName + " is installed");
            exists = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("MarketUtils", "isPackageInstalled() - " + packageName + " is not installed");
        }
        return exists;
    }

    public static boolean isAppSupported(MarketApp app) {
        // FOOD is supported only when MapApiDetector reports the GOOGLE map provider; every other
        // app is supported.
        if (app == MarketApp.FOOD) {
            return MapApiDetector.isMapApiAvailable(MapProvider.GOOGLE);
        } else {
            return true;
        }
    }

    public static boolean isStoreSupported() {
        final boolean isStoreBroken;
        if (Build.MANUFACTURER == null) {
            isStoreBroken = false;
        } else {
            // The && binds before ||: the store counts as broken when the manufacturer contains
            // both words, or when isAmazonDevice is true. A null manufacturer skips both checks
            // and reports supported.
            isStoreBroken = Build.MANUFACTURER.contains("Barnes") && Build.MANUFACTURER.contains("Noble") || isAmazonDevice();
        }
        return !isStoreBroken;
    }

    private static boolean isEvernotePackage(Context context) {
        final String packageName = context.getPackageName();
        return packageName != null && packageName.contains(MarketApp.EVERNOTE_WORLD.getPackageName());
    }

    public static boolean isAmazonDevice() {
        // An exact, case-insensitive manufacturer match decides at once. Otherwise the result is
        // true only if the named maps class loads; any Error or Exception from Class.forName means
        // false.
        if (Build.MANUFACTURER != null && "Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        boolean isAmazon = true;
        try {
            Class.forName("com.amazon.geo.maps.MapView");
        } catch (Error e) {
            isAmazon = false;
        } catch (Exception e) {
            isAmazon = false;
        }
        return isAmazon;
    }

    /**
     * Checks the network country ISO, then the SIM country ISO, and returns true on a
     * case-insensitive CN from either.
     */
    public static boolean isInChina(final Context context) {
        Log.d("MarketUtils", "isInChina()");

        // try to get the country from the various country ios
        boolean foundCountryIso = false;
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (final Exception e) {
            Log.e("MarketUtils", "error getting TelephonyManager", e);
        }
        if (telephonyManager != null) {
            final String networkCountryIso = telephonyManager.getNetworkCountryIso();
            Log.d("MarketUtils", "isInChina() - network country iso: " + networkCountryIso);
            if (!TextUtils.isEmpty(networkCountryIso)) {
                if (networkCountryIso.equalsIgnoreCase("CN")) return true;
                foundCountryIso = true;
            }
            final String simCountryIso = telephonyManager.getSimCountryIso();
            Log.d("MarketUtils", "isInChina() - sim country iso: " + simCountryIso);
            if (!TextUtils.isEmpty(simCountryIso)) {
                if (simCountryIso.equalsIgnoreCase("CN")) return true;
                foundCountryIso = true;
            }
        }

        // Location is consulted only when neither ISO value was non-empty, so a device that
        // reports any other country never reaches the geocoder.
        if (!foundCountryIso) {
            try {
                Log.d("MarketUtils", "isInChina() - get country using location");
                LocationManager locationManager = null;
                try {
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                } catch (final Exception e) {
                    Log.e("MarketUtils", "error getting LocationManager", e);
                }
                if (locationManager == null) {
                    Log.e("MarketUtils", "isInChina() - couldn't get LocationManager");
                } else {
                    // The chain is the best enabled provider, then its last known fix (no new fix
                    // is requested), then one reverse-geocoded address whose country code decides.
                    // getFromLocation is a blocking call. Any missing step or exception ends at
                    // false.
                    final String bestProvider = locationManager.getBestProvider(new Criteria(), true);
                    if (bestProvider == null) {
                        Log.e("MarketUtils", "isInChina() - bestProvider returned null");
                    } else {
                        final Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
                        if (lastKnownLocation == null) {
                            Log.e("MarketUtils", "isInChina() - lastKnownLocation returned null");
                        } else {
                            final Geocoder geocoder = new Geocoder(context);
                            final List<Address> addresses = geocoder.getFromLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), 1);
                            if (addresses == null || addresses.size() <= 0) {
                                Log.d("MarketUtils", "couldn't get a location");
                            } else {
                                final String countryCode = addresses.get(0).getCountryCode();
                                Log.d("MarketUtils", "isInChina() - location country code: " + countryCode);
                                return "CN".equalsIgnoreCase(countryCode);
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                Log.e("MarketUtils", "isInChina() - Error getting location", e);
            }
        }

        return false;
    }
}
