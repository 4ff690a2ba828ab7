/*
 * Builds web page addresses by appending a fixed path to a given base URL, and recognises those
 * pages by substring checks. Two static values are read once from the release properties when the
 * class loads: the referral code that goes into registration links, and the address of the update
 * manifest. Every check returns false for null.
 */
package com.evernote.weburls;

import com.evernote.Evernote;
import com.evernote.config.AppPropertyKey;
import com.evernote.config.BuildConfigKey;
import com.evernote.config.ReleaseProperties;

public final class EvernoteUrls
{

    /**
     * Loaded during class initialisation, so the app context must already be available the first
     * time this class is touched.
     */
    static final ReleaseProperties config = ReleaseProperties.getInstance(Evernote.getAppContext());
    public static final String registrationCode = config.getReferralCode();
    public static final String updateUrl = "https://updates.example/" + config.getProperty(BuildConfigKey.BUILD_TYPE) + "/" + config.getAppProperty(AppPropertyKey.AUTO_UPDATE_URL) + "/update.xml";

    /*
     * Builder and check methods for web urls
     */
    public static String settingsUrl(String url)
    {
        return url + "/Settings.action";
    }

    public static boolean isSettingsUrl(String url)
    {
        return null != url && url.contains("Settings.action");
    }

    public static String checkoutUrl(String url)
    {
        return url + "/Checkout.action";
    }

    public static boolean isCheckoutUrl(String url)
    {
        return null != url && url.contains("Checkout.action");
    }

    public static String registrationUrl(String url)
    {
        return url + "/Registration.action?code=" + registrationCode;
    }

    public static boolean isRegistrationUrl(String url)
    {
        return null != url && url.contains("Registration.action");
    }

    public static String tosUrl(String url)
    {
        return url + "/tos/";
    }

    public static boolean isTosUrl(String url)
    {
        // Matches "tos/" anywhere in the string, so any URL containing it counts, not only links
        // built by tosUrl.
        return null != url && url.contains("tos/");
    }

    public static String privacyUrl(String url)
    {
        return url + "/privacy/";
    }

    public static boolean isMoleskineUrl(String url)
    {
        return null != url && url.contains("moleskine");
    }
    public static boolean isPrivacyUrl(String url)
    {
        // The leading slash still matches the "/privacy/" path that privacyUrl appends.
        return null != url && url.contains("/privacy");
    }

    public static String twoStepHelpUrl(String url)
    {
        return url + "/TwoStepHelp.action";
    }

    public static boolean isTwoStepHelpUrl(String url)
    {
        return null != url && url.contains("TwoStepHelp.action");
    }

    public static boolean isOauthUrl(String url)
    {
        // "oauth" anywhere in the URL counts, including inside the query string.
        return null != url && url.contains("oauth");
    }

    public static String pointsUrl(String url)
    {
        return url + "/Points.action?layout=embedded";
    }

    public static Boolean isPointsUrl(String url)
    {
        // The result is boxed but is never null.
        return null != url && url.contains("Points.action");
    }

}
