/*
 * Static holder for everything the announcements code reads: the context, the feed URL, user data,
 * callbacks, stores and activity classes. configure sets all of them at once under the class lock.
 * The volatile fields also have setters, so account, level or country changes can be written later
 * and read from other threads. configure must run before anything else reads from this class,
 * since most getters return null until then.
 */
package com.evernote.announcements;

import android.content.Context;

/**
 * Settings and hooks of the announcements module, given once by AnnouncementManager.initialize and
 * updated as the account, bootstrap profile or country change.
 */
public final class AnnouncementsConfig {
    private static Context appContext;
    /**
     * These six fields are volatile because setters change them after configure.
     */
    private static volatile String baseUrl;
    private static volatile String countryCode;
    /**
     * Before configure, the level is FREE and the user id is -1.
     */
    private static volatile UserLevel userLevel = UserLevel.FREE;
    private static volatile long evernoteUserId = -1;
    private static volatile String userName = "";
    /**
     * Returned by getUserToken.
     */
    private static String authority;
    private static AuthTokenProvider authTokenProvider;
    private static LinkHandler linkHandler;
    private static UrlFilter urlFilter;
    private static SettingStore settingStore;
    private static ActionCallback actionCallback;
    private static StateStore stateStore;
    private static Class<?> viewActivityClass;
    private static Class<?> webViewActivityClass;

    private AnnouncementsConfig() {
    }

    /** userName is the debug feed id sent with the feed url; authority is the image provider's. */
    public static synchronized void configure(Context context, BaseDirectoryProvider dirProvider, int versionCode,
            String baseUrl, String countryCode, AuthTokenProvider authTokenProvider, ConfigCallback hooks,
            UserLevel userLevel, long userId, String userName, String authority, LinkHandler linkHandler,
            UrlFilter urlFilter, SettingStore settingStore, ActionCallback actionCallback,
            Class<?> viewActivityClass, Class<?> webViewActivityClass, StateStore stateStore) {
        // Only the application context is kept, so the static field does not keep an Activity
        // alive.
        AnnouncementsConfig.appContext = context.getApplicationContext();
        AnnouncementsConfig.baseUrl = baseUrl;
        AnnouncementsConfig.countryCode = countryCode;
        AnnouncementsConfig.authTokenProvider = authTokenProvider;
        AnnouncementsConfig.userLevel = userLevel;
        AnnouncementsConfig.evernoteUserId = userId;
        // A null name is stored as empty; setUserName, by contrast, stores its argument as given.
        AnnouncementsConfig.userName = userName == null ? "" : userName;
        AnnouncementsConfig.authority = authority;
        AnnouncementsConfig.linkHandler = linkHandler;
        AnnouncementsConfig.urlFilter = urlFilter;
        AnnouncementsConfig.settingStore = settingStore;
        AnnouncementsConfig.actionCallback = actionCallback;
        AnnouncementsConfig.viewActivityClass = viewActivityClass;
        AnnouncementsConfig.webViewActivityClass = webViewActivityClass;
        AnnouncementsConfig.stateStore = stateStore;
    }

    /** The application context, or null before configure. */
    public static Context getContext() { return appContext; }
    public static String getBaseUrl() { return baseUrl; }
    public static void setBaseUrl(String url) { baseUrl = url; }
    public static String getCountryCode() { return countryCode; }
    public static void setCountryCode(String code) { countryCode = code; }
    public static UserLevel getUserLevel() { return userLevel; }
    public static void setUserLevel(UserLevel level) { userLevel = level; }
    public static long getEvernoteUserId() { return evernoteUserId; }
    public static void setEvernoteUserId(long id) { evernoteUserId = id; }
    public static String getUserName() { return userName; }
    public static void setUserName(String name) { userName = name; }
    /** The authority of the provider that serves announcement images. */
    public static String getUserToken() { return authority; }
    public static AuthTokenProvider getAuthTokenProvider() { return authTokenProvider; }
    public static LinkHandler getLinkHandler() { return linkHandler; }
    public static UrlFilter getUrlFilter() { return urlFilter; }
    public static SettingStore getSettingStore() { return settingStore; }
    public static ActionCallback getActionCallback() { return actionCallback; }
    public static StateStore getStateStore() { return stateStore; }
    public static Class<?> getViewActivityClass() { return viewActivityClass; }
    /**
     * AnnouncementClickListener starts this class for read-more links.
     */
    public static Class<?> getWebViewActivityClass() { return webViewActivityClass; }
}
