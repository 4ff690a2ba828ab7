/*
 * Checks a remote XML file for a newer release and, when one exists, posts a notification that
 * opens its download address. checkForUpdate drives the flow. It reads the update address from
 * release properties and builds an AutoUpdate, whose constructor fetches and parses the file. It
 * then compares the published version code with the installed one and notifies. Callers space
 * checks out with shouldCheckForUpdate and the LastUpdateCheck preference, which is written after
 * each successful fetch.
 */
package com.evernote.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.common.icons.DrawableIds;
import com.evernote.common.icons.StringIds;
import com.evernote.config.AppPropertyKey;
import com.evernote.config.ReleaseProperties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class represents the XML repesenting an auto-update entry and contains a couple
 * static helper methods for notifying users of update availability.
 *
 *
 */
public final class AutoUpdate {

  /**
   * These defaults stand when the file has no release element: version code 0 is below any
   * positive installed code, and a null update address blocks the notification.
   */
  private String platform = null;
  private String versionName = "0.0.0";
  private int versionCode = 0;
  private String updateUrl = null;

  /**
   * Loads the latest version information from an HTTP server. Calling this method constitutes
   * network traffic so should be performed sparingly.
   *
   * @param fileURL The URL of the file where a version node exists
   * @throws Exception if the specified URL cannot be retrieved or if it is not parseable auto update XML
   */
  public AutoUpdate(String fileURL) throws Exception {
    Log.i("AutoUpdate", "AutoUpdate=" + fileURL);
    DefaultHttpClient httpClient = new DefaultHttpClient();
    HttpGet getRequest = null;
    try {
      getRequest = new HttpGet(fileURL);

      HttpResponse getResponse = httpClient.execute(getRequest);
      final int statusCode = getResponse.getStatusLine().getStatusCode();

      // Any status other than 200 throws, so a missing or failing file never produces a partly
      // filled object.
      if (statusCode != HttpStatus.SC_OK) {
        throw new Exception("Failed to retrieve auto-update from: " + fileURL + " HTTP Response code: " + statusCode);
      }

      // The parser comes from AutoUpdateParserFactory, which sets it up for lenient parsing.
      XmlPullParser xpp = new AutoUpdateParserFactory(this).newParser();
      xpp.setInput(getResponse.getEntity().getContent(), "utf-8");

      int event = xpp.getEventType();

      while (event != XmlPullParser.END_DOCUMENT) {
        switch (event) {
          case XmlPullParser.START_TAG:
            // Tag names are lowercased, so <Release> also matches. Each matching element
            // overwrites the fields, so the last one in the file wins.
            String tagName = xpp.getName().toLowerCase();
            if (tagName.equals("release")) {
              platform = xpp.getAttributeValue(null, "platform");
              versionName = xpp.getAttributeValue(null, "versionName");
              // A missing or non-numeric versionCode attribute throws NumberFormatException out of
              // the constructor, and checkForUpdate counts that as a failed fetch.
              versionCode = Integer.valueOf(xpp.getAttributeValue(null, "versionCode"));
              updateUrl = xpp.getAttributeValue(null, "updateUrl");
            }
            break;
        }
        event = xpp.next();
      }
    } finally {
      // Aborting in finally releases the connection whether parsing succeeded or threw.
      if (getRequest != null) {
        try {
          getRequest.abort();
        } catch (Exception ignore) {
        }
      }
    }
  }

  private int getVersionCode() {
    return this.versionCode;
  }

  public final String getUpdateUrl() {
    return updateUrl;
  }

  /**
   * Checks whether the installed version of the app is older than the given version code.
   *
   * @param context the android context
   * @param latestVersionCode the numerical version code of the latest version of the software
   */
  private static boolean isUpdateAvailable(Context context, int latestVersionCode) {
    boolean result = false;
    try {
      String packageName = context.getPackageName();
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      // Example: an installed code of 120 and a published code of 121 give true, while 121 against
      // 121 gives false. Any failure looking up the package gives false.
      if (info.versionCode < latestVersionCode) {
        result = true;
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Checks for an update and puts up a notification if there has been a new auto-update release.
   */
  public static boolean checkForUpdate(Context context) {

    ReleaseProperties releaseProperties = ReleaseProperties.getInstance(context);

    String updateXmlUrl = releaseProperties.getAppProperty(AppPropertyKey.AUTO_UPDATE_URL);

    // Returns before any network traffic when updates are off or handled elsewhere.
    boolean isAutoUpdateEnabled = isAutoUpdateEnabled(context);

    if (!isAutoUpdateEnabled) {
      Log.i("AutoUpdate", "checkAutoUpdate()::auto update not enabled");
      return false;
    }

    boolean success = false;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

    Log.i("AutoUpdate", "checkAutoUpdate()::Looking for updates");

    AutoUpdate autoUpdate = null;
    try {
      autoUpdate = new AutoUpdate(updateXmlUrl);
      long time = System.currentTimeMillis();
      // The timestamp is stored only after a successful fetch and parse. A failed check leaves the
      // old time in place, so shouldCheckForUpdate keeps allowing retries.
      prefs.edit().putLong("LastUpdateCheck", time).commit();
      success = true;
    } catch (Exception e) {
      Log.e("AutoUpdate", "AutoUpdate()::error=" + e.toString());
    }

    boolean hasUpdate = false;
    if (success) {
      try {
        Log.i("AutoUpdate", "autoUpdateCheck()::UPDATE_XML=" + updateXmlUrl);
        Log.i("AutoUpdate", "autoUpdateCheck()::" + autoUpdate.getVersionCode() + " - " + autoUpdate.getUpdateUrl());

        hasUpdate = AutoUpdate.isUpdateAvailable(context, autoUpdate.getVersionCode());
      } catch (Exception e) {
        // treated as no update available
      }
    }

    // A notification needs both a newer version and an update address; if either is missing, uri
    // stays null and the method returns false.
    Uri uri = (!hasUpdate ? null : (autoUpdate.getUpdateUrl() == null) ? null : Uri.parse(autoUpdate.getUpdateUrl().toString()));
    boolean notify = (uri == null ? false : true);

    Resources r = context.getResources();
    int iconRes = DrawableIds.notificationIcon;

    if (notify) {
      String appName = r.getString(context.getApplicationInfo().labelRes);
      String title;
      if (!TextUtils.isEmpty(appName)) {
        // The title string is used as a format with the app label filled in; when there is no
        // label, the raw string is shown.
        title = String.format(r.getString(StringIds.updateAvailableTitle), appName);
      } else {
        title = r.getString(StringIds.updateAvailableTitle);
      }
      Log.d("AutoUpdate", "tickerText=" + title);

      String message = r.getString(StringIds.updateAvailableMessage);
      Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
      notificationIntent.setData(uri);

      try {
        // The id 101 is fixed, so a later update notification replaces an earlier one instead of
        // stacking.
        Notifications.notify2(context.getApplicationContext(), 101, title, message,
            NotificationTarget.ACTIVITY, notificationIntent, iconRes);
        // True is returned only when a notification was posted; every other path ends at false.
        return true;
      } catch (Exception e) {
        Log.e("AutoUpdate", "Notification error=" + e.toString(), e);
        if (!hasUpdate) {
          prefs.edit().putLong("LastUpdateCheck", 0).commit();
        }
      }
    }

    return false;
  }


  /**
   * Checks if the app is enabled for auto update for the application of a context
   */
  public static boolean isAutoUpdateEnabled(Context context) {
    ReleaseProperties releaseProperties = ReleaseProperties.getInstance(context);
    String updateXmlUrl = releaseProperties.getAppProperty(AppPropertyKey.AUTO_UPDATE_URL);

    // Auto-update is disabled when the address is empty, is the literal "none", or is the marker
    // value that isHockeyApp tests for.
    return !isHockeyApp(context) && !TextUtils.isEmpty(updateXmlUrl) && !updateXmlUrl.equals("none");
  }

  /**
   * Checks if updates are configured to be managed by HockeyApp
   */
  private static boolean isHockeyApp(Context context) {
    ReleaseProperties releaseProperties = ReleaseProperties.getInstance(context);
    String updateXmlUrl = releaseProperties.getAppProperty(AppPropertyKey.AUTO_UPDATE_URL);
    return "HockeyApp".equals(updateXmlUrl);
  }

  /**
   * Check if a user *should* be checked for update
   *
   * @return true if the update check period has passed since the last check
   */
  public static boolean shouldCheckForUpdate(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    long time = prefs.getLong("LastUpdateCheck", 0);

    // The default period is 86,400,000 ms, which is one day. The release property overrides it in
    // milliseconds, and an unparsable value keeps the default.
    long updateCheckPeriod = 24 * 60 * 60 * 1000;
    ReleaseProperties releaseProperties = ReleaseProperties.getInstance(context);
    String updatePeriodProperty = releaseProperties.getAppProperty(AppPropertyKey.AUTO_UPDATE_PERIOD);
    if (!TextUtils.isEmpty(updatePeriodProperty)) {
      try {
        updateCheckPeriod = Long.parseLong(updatePeriodProperty);
      } catch (Exception e) {
        Log.e("AutoUpdate", "couldn't parse updatePeriodProperty into long: " + updatePeriodProperty);
      }
    }

    Log.d("AutoUpdate", "last update=" + time + " updateCheckPeriod=" + updateCheckPeriod);

    // Example: a last check at 1,000 and a current time of 86,401,001 give a gap of 86,400,001,
    // which exceeds one day, so the result is true. A check that was never stored reads as time 0.
    return (System.currentTimeMillis() - time) > updateCheckPeriod;
  }
}
