/*
 * Sits between the app and the announcements module. Setup in initialize runs once per process: it
 * registers AnnouncementBroadcastReceiver, picks the base URL, user level, user id and debug flag,
 * and passes them to AnnouncementsConfig together with the module's callback objects. Later calls
 * update AnnouncementsConfig and request downloads from AnnouncementsDownloader through refresh,
 * either inline or on helper threads. The static loggedIn flag decides whether alerts are reset at
 * login and how the alert dialog is chosen.
 */
package com.evernote.announcements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.BootstrapServerInfo;
import com.evernote.client.BootstrapManager;
import com.evernote.logging.LoggerFactory;
import com.evernote.config.ReleaseProperties;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.util.CountryUtils;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

import java.io.IOException;

/**
 * Interface between the app and the announcements module.
 *
 * static initialize() function must be called at the start of these methods, to ensure that the
 * module is properly configured with Evernote-specific logic
 *
 */
public class AnnouncementManager {

    /**
     * Shared logger; the other classes of this package log through it as well.
     */
    static final org.a.a.m logger = LoggerFactory.getLogger(AnnouncementManager.class.getSimpleName());
    /**
     * Becomes non-null once a PrivilegeChangeListener is attached, after which ensureListener
     * attaches no further listener.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * Set only after all configuration has reached AnnouncementsConfig; because initialize is
     * synchronized, concurrent first calls run setup only once.
     */
    private static boolean initialized = false;
    /**
     * Set while an account is active (at initialization or login) and cleared on logout; read
     * when deciding whether to show the alert dialog.
     */
    private static boolean loggedIn = false;

    private AnnouncementManager() {
    }

    /**
     * Must be called before any announcement interfaces is used.
     */
    public static synchronized void initialize(Context context) {

        if (!initialized) {

            // The application context is used for registration and for the config objects, so
            // nothing here keeps the caller's activity alive.
            Context appContext = context.getApplicationContext();

            // Save country
            CountryUtils.guessAndSaveCountry(appContext);

            // Register for relevant events
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.evernote.action.LOGOUT_DONE");
            filter.addAction("com.evernote.action.SYNC_DONE");
            filter.addAction("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO_RESULT");
            filter.addAction("com.evernote.action.LOGIN_RESULT");
            // Registered once, since this branch runs only while initialized is false.
            appContext.registerReceiver(new AnnouncementBroadcastReceiver(), filter);

            // Initialize config
            logger.d("initAnnouncements");
            // Defaults for when no account is active: the fixed base URL, FREE level and user id
            // -1, the same URL and id that onLogout restores.
            String baseUrl = "https://announce.example";
            UserLevel level = UserLevel.FREE;
            AccountManager2 am = AccountManager2.getInstance();
            long userId = -1;
            if (am.hasActiveAccount()) {
                loggedIn = true;
                userId = am.getActiveUserId();
                AccountInfo account = am.getActiveAccount();
                // With an active account, that account's announcements URL, level and id replace
                // the defaults, and the privilege listener is attached so later level changes
                // reach the config.
                baseUrl = account.getAnnouncementsUrl();
                level = getUserLevel(account);
                ensureListener(account);
            } else {
                // Without an account, the current bootstrap profile supplies the URL if there is
                // one; any failure while reading it is logged and the default URL is kept.
                try {
                    BootstrapProfile bProfile = SyncStateManager.getInstance().getCurrentEntry();
                    if (bProfile != null) {
                        baseUrl = bProfile.getServiceInfo().getUrl();
                    }
                } catch (Exception e) {
                    logger.b("Error while getting announcements profile from bootstrap info", e);
                }
            }

            int versionCode = MarketUtils.getInstalledVersionCode(appContext, MarketApp.EVERNOTE);
            // Debug mode is considered only for non-public release builds.
            boolean debugMode = !ReleaseProperties.getInstance(Evernote.getAppContext()).isPublic();
            if (debugMode) {
                // When announcements_debug_feed is true the debug flag stays on; otherwise it
                // stays on only if either bootstrap server URL contains "stage".
                boolean forceFeedProd = com.evernote.PrefUtils.getPrefs(appContext).getBoolean(
                        "announcements_debug_feed", false);
                if (forceFeedProd) {
                    debugMode = true;
                } else {
                    BootstrapServerInfo bootstrapInfo = BootstrapManager.loadBootstrapInfo();
                    String defaultServerUrl = bootstrapInfo.getServerUrl();
                    String chinaUrl = bootstrapInfo.getChinaUrl();
                    // Example: a server URL without "stage" and a null china URL give false, while
                    // a china URL containing "stage" gives true.
                    if ((null == defaultServerUrl || !defaultServerUrl.contains("stage"))
                            && (null == chinaUrl || !chinaUrl.contains("stage"))) {
                        debugMode = false;
                    } else {
                        debugMode = true;
                        logger.d("Setting debug flag to true because bootstrap file has stage servers configured");

                        // Set this back to the prod feed
                        com.evernote.PrefUtils.getPrefs(appContext).edit().putBoolean("announcements_debug_feed",
                                false).commit();
                    }
                }
            }
            BaseDirectoryProvider logDirProvider = new AnnouncementCacheDirProvider(appContext);
            String country = CountryUtils.getSavedCountry(appContext);
            EvernoteAuthInfoProvider authInfoProvider = new EvernoteAuthInfoProvider();
            DefaultAnnouncementHooks upgradeHooks = new DefaultAnnouncementHooks();
            // The debug flag reaches AnnouncementsConfig as the string "true" or as an empty
            // string.
            String db = debugMode ? "true" : "";
            // The callback objects below supply the module's app-specific behaviour: opening
            // links, filtering on installed apps, premium upgrade, showing the dialog and opening
            // market screens.
            ActionLauncher linkHandler = new ActionLauncher();
            ActionUrlChecker urlFilter = new ActionUrlChecker(appContext);
            UpgradeLauncher settingStore = new UpgradeLauncher(appContext);
            DialogLauncher actionCallback = new DialogLauncher();
            MarketLauncher stateStore = new MarketLauncher(appContext);
            // configure takes its arguments by position, and the URL, country and debug values are
            // all Strings, so swapping them would still compile.
            AnnouncementsConfig.configure(appContext, logDirProvider, versionCode, baseUrl, country,
                    authInfoProvider, upgradeHooks, level, userId, db,
                    "com.evernote.announcements.evernoteannouncementprovider",
                    linkHandler, urlFilter, settingStore, actionCallback,
                    AnnouncementViewActivity.class, AnnouncementWebViewActivity.class,
                    stateStore);
            (new DelayedSyncThread()).start();
            // Set only after configure has run. The delayed sync thread started just before calls
            // refresh, which calls initialize and so waits on this class's lock until this call
            // returns.
            initialized = true;
        }
    }

    /**
     * Extracts a package name from a market link. It returns the id query parameter when the host
     * contains "google", and null for an empty link, another host, a link without an id, or any
     * parse failure; for example, a host containing google with query id=a.b yields a.b.
     */
    static String parseReferrerId(String referrerId) {
        String packageName = null;
        if (!TextUtils.isEmpty(referrerId)) {
            try {
                Uri uri = Uri.parse(referrerId);
                String host = uri.getHost();

                // A link that has no host makes this call throw; the exception is caught below and
                // the method returns null.
                if (host.contains("google")) {
                    packageName = uri.getQueryParameter("id");
                }
            } catch (Exception e) {
                Log.d("AppInstallClass", "No package name found");
            }

        }
        return packageName;
    }

    /**
     * Attaches PrivilegeChangeListener to the account's preferences only if none has been attached
     * yet; a null account is ignored.
     */
    private static void ensureListener(AccountInfo account) {
        if (null != account && null == prefListener) {
            prefListener = new PrivilegeChangeListener();
            account.addPrefsListener(prefListener);
        }
    }

    /**
     * Requests a download from AnnouncementsDownloader for the current user level, which is stored
     * in AnnouncementsConfig first. Automatic refreshes (userActionTriggered false) are skipped
     * when wifi_sync_only is set and wifi is off, while user-triggered ones skip the wifi check
     * entirely. clearCache is passed through to the download request.
     */
    static void refresh(boolean userActionTriggered, boolean clearCache) {
        initialize(Evernote.getAppContext());

        boolean allowed = true;
        SharedPreferences prefs = com.evernote.PrefUtils.getPrefs(Evernote.getAppContext());
        if (!userActionTriggered && prefs.getBoolean("wifi_sync_only", false)) {
            WifiManager wifiManager = (WifiManager) Evernote.getAppContext().getSystemService(Context.WIFI_SERVICE);
            // Only whether wifi is switched on is checked, not whether it is connected.
            allowed = wifiManager.isWifiEnabled();
            if (!allowed) {
                logger.a((Object) "Will not update announcements: Wifi is disabled.");
            }
        }

        if (allowed) {
            AccountManager2 manager = AccountManager2.getInstance();
            AccountInfo accountInfo = manager.getActiveAccount();
            UserLevel level = getUserLevel(accountInfo);
            AnnouncementsConfig.setUserLevel(level);

            AnnouncementsDownloader.getInstance(Evernote.getAppContext()).requestDownload(
                    clearCache,
                    level);
        }
    }

    /**
     * Calls refresh on the caller's thread and then opens AnnouncementListActivity, passing the
     * user level as its enum ordinal together with the view activity's class name; priority
     * changes only the entry-point label put in the extras.
     */
    public static void openAnnouncementList(Context context, boolean priority) {
        initialize(context);

        // Force a refresh before opening the list
        refresh(true, false);

        AccountManager2 manager = AccountManager2.getInstance();
        AccountInfo accountInfo = manager.getActiveAccount();
        UserLevel level = getUserLevel(accountInfo);

        Intent i = new Intent();
        i.setClass(context, AnnouncementListActivity.class);
        // An enum ordinal follows declaration order, so reordering UserLevel changes the number
        // sent here.
        i.putExtra("ExtraUserLevel", level.ordinal());
        i.putExtra("ExtraAnnouncementViewActivity",
                AnnouncementViewActivity.class.getCanonicalName());
        if (priority) {
            i.putExtra("ExtraEntryPoint", "Home - Activiated");
        } else {
            i.putExtra("ExtraEntryPoint", "Home - Deactiviated");
        }
        context.startActivity(i);
    }

    /**
     * Refreshes and shows the alert dialog, if needed, after a short delay.
     */
    public static void launchDelayedDialog(Context context) {
        new DelayedDialogThread(context).start();
    }

    /**
     * Starts AnnouncementDialogActivity only when AnnouncementsAlertDialogFragment.shouldShow
     * agrees for the current level and login state; its third argument is true while no user is
     * logged in.
     */
    static void showAlertDialog(Context context) {

        // Show only if the dialog should be displayed
        AccountManager2 manager = AccountManager2.getInstance();
        AccountInfo accountInfo = manager.getActiveAccount();
        UserLevel level = getUserLevel(accountInfo);

        if (AnnouncementsAlertDialogFragment.shouldShow(context, level, !loggedIn)) {
            Intent i = new Intent();
            i.setClass(context, AnnouncementDialogActivity.class);
            i.putExtra("ExtraUserLevel", level.ordinal());
            i.putExtra("ExtraAnnouncementViewActivity",
                    AnnouncementViewActivity.class.getCanonicalName());
            // Starting an activity from a context that is not an activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Activity) {
                context.startActivity(i);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    /**
     * Must be called every time new bootstrap info is available
     */
    public static void applyBootstrapProfile(BootstrapProfile profile) {
        // A null profile is ignored. A download is requested only when the profile's URL differs
        // from the configured one, and a null configured URL counts as different, so repeating an
        // identical profile triggers nothing.
        if (profile != null) {
            initialize(Evernote.getAppContext());
            // Update announcement base url to new profile info
            String url = AnnouncementsConfig.getBaseUrl();
            String newUrl = profile.getServiceInfo().getUrl();
            if (url == null || !url.equals(newUrl)) {
                AnnouncementsConfig.setBaseUrl(newUrl);
                refresh(true, false);
            }
        }
    }

    /**
     * Stores the given id if it changed and then triggers an async refresh.
     */
    public static void updateFeed(Context context, String supportId) {
        initialize(context);

        // supportId must be non-null, because contentEquals is called on it; an unchanged value
        // causes no refresh.
        if (!supportId.contentEquals(AnnouncementsConfig.getUserName())) {
            AnnouncementsConfig.setUserName(supportId);
            refreshAsync(context);
        }
    }

    /**
     * Triggers new announcement downloads asynchronously.
     */
    public static void refreshAsync(Context context) {
        // Unlike refresh, this skips the wifi check, does not store the level in
        // AnnouncementsConfig, and always requests a cache-clearing download on a new
        // AnnouncementRefreshThread.
        initialize(context);
        AccountManager2 am = AccountManager2.getInstance();
        AccountInfo accountInfo = am.getActiveAccount();
        UserLevel userLevel = getUserLevel(accountInfo);
        new AnnouncementRefreshThread(context, userLevel).start();
    }

    /**
     * A null account is ignored. The base URL is always taken from the account, but the user id
     * and the shown-alert state are reset only when moving from logged out, so a repeated login
     * result in the same session leaves alerts already shown as shown.
     */
    public static void onLogin(AccountInfo account) {

        if (null != account) {
            initialize(Evernote.getAppContext());
            AnnouncementsConfig.setBaseUrl(account.getAnnouncementsUrl());
            // Sets the user id and resets alerts only when no user was logged in before.
            if (!loggedIn) {
                AnnouncementsConfig.setEvernoteUserId(AccountManager2.getInstance().getActiveUserId());
                AnnouncementsAlertDialogFragment.clearAlertShown(Evernote.getAppContext());
                loggedIn = true;
            }
            // The refresh comes after the config updates, so the download uses the new URL and id.
            refresh(true, false);
            ensureListener(account);
        }

    }

    /**
     * Restores the logged-out URL and id that initialize uses, clears loggedIn before refreshing,
     * and requests a download with clearCache true.
     */
    public static void onLogout() {
        initialize(Evernote.getAppContext());
        AnnouncementsConfig.setBaseUrl("https://announce.example");
        AnnouncementsConfig.setEvernoteUserId(-1);
        loggedIn = false;
        refresh(true, true);
    }

    /**
     * Clears all stored announcements and alerts.
     */
    public static void clearAnnouncements() throws IOException {
        initialize(Evernote.getAppContext());
        AnnouncementsDao.getInstance().clearAllAnnouncements();
        AnnouncementsAlertDialogFragment.clearAlertShown(Evernote.getAppContext());
    }

    /**
     * Marks all announcements as unread.
     */
    public static void pruneAnnouncements() throws IOException {
        initialize(Evernote.getAppContext());
        AnnouncementsDao.getInstance().markAllUnread();
    }

    /**
     * Marks all announcements as unshown.
     */
    public static void syncAnnouncements() throws IOException {
        initialize(Evernote.getAppContext());
        AnnouncementsDao.getInstance().markAllUnshown();
    }

    /**
     * Returns the number of unread announcments for the current user level.
     */
    public static int getUnreadCount() throws IOException {
        initialize(Evernote.getAppContext());
        // Counts only announcements for the level held in AnnouncementsConfig, which refresh and
        // PrivilegeChangeListener keep current.
        return AnnouncementsDao.getInstance().countUnreadSinceLastLaunch(AnnouncementsConfig.getUserLevel());
    }

    /**
     * Returns the latest announcement for the current user level.
     */
    public static Announcement getCurrentAnnouncement() throws IOException {
        initialize(Evernote.getAppContext());
        return AnnouncementsDao.getInstance().getLatestAnnouncement(AnnouncementsConfig.getUserLevel());
    }

    /**
     * Asks AnnouncementsDao to broadcast its new announcements; like the other DAO wrappers here,
     * it initializes first and passes IOException on to the caller.
     */
    public static void resetAnnouncementState() throws IOException {
        initialize(Evernote.getAppContext());
        AnnouncementsDao.getInstance().broadcastNewAnnouncements();
    }

    /**
     * Stores the given code as the configured country, replacing the one saved at initialization.
     */
    public static void setFeedId(Context context, String countryCode) {
        initialize(context);
        AnnouncementsConfig.setCountryCode(countryCode);
    }

    /**
     * Maps an account to a level: null gives FREE, a business account gives BUSINESS even when its
     * privilege is above normal, above-normal privilege gives PREMIUM, and anything else gives
     * FREE.
     */
    static UserLevel getUserLevel(AccountInfo account) {
        UserLevel level = UserLevel.FREE;
        if (null == account) {
            level = UserLevel.FREE;
        } else if (account.isBusinessUser()) {
            level = UserLevel.BUSINESS;
        } else if (account.isAboveNormalPrivilege()) {
            level = UserLevel.PREMIUM;
        }
        return level;
    }
}
