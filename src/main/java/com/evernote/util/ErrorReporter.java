/*
 * Groups static helpers that share no state: reading a raw resource into a string, sending a
 * ReportedException to Crashlytics, and asking the launcher for a home shortcut on older Android
 * versions. Reporting runs either on the calling thread or on a new background thread. The
 * shortcut helper keeps its once-only flag in shared preferences.
 */
package com.evernote.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.ui.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * Helpers for reading raw resources, reporting exceptions to Crashlytics
 * and installing the home screen shortcut.
 */
public class ErrorReporter {

  public static final String TAG = ErrorReporter.class.getName();

  /**
   * Reads the resource in chunks of up to 1024 chars until read returns -1. On IOException the
   * error is logged and the text read so far is returned; the stream is closed in every case.
   */
  public static String readRawResource(Context appContext, int resourceId) {

    StringWriter resourceStringWriter = new StringWriter();
    char[] buffer = new char[1024];
    InputStream resourceInputStream = null;

    try{
      resourceInputStream = appContext.getResources().openRawResource(resourceId);
      InputStreamReader resourceInputs = new InputStreamReader(
          resourceInputStream);
      int byteRead = 0;
      while( (byteRead = resourceInputs.read(buffer)) >= 0 ) {
        resourceStringWriter.write(buffer,0,byteRead);
      }
    } catch (IOException e) {
      Log.e(TAG, "Failed to load resource from activity " + appContext, e);
    } finally {
      try {
        if( resourceInputStream != null )
          resourceInputStream.close();
      } catch (IOException e) {
        // ignore...
      }
    }
    return resourceStringWriter.toString();
  }
  
  /**
   * A null exception is ignored. When sendAnalytics is true the exception is logged on the calling
   * thread; otherwise a new ExceptionReportTask thread makes the same call and the caller does not
   * wait.
   */
  public static void reportException(ReportedException e, boolean sendAnalytics) {
      if (e == null) {
          return;
      }
      if (sendAnalytics) {
    	  com.crashlytics.android.Crashlytics.logException(e);
      } else {
          // sending report in a new thread
          new Thread(new ExceptionReportTask(e)).start();
      }
  }

  public static void report(ReportedException e, boolean sendAnalytics) {
    reportException(e, sendAnalytics);
  }

  /**
   * First start after registration: offers the home screen shortcut.
   */
  public static void init(Context context) {
    addHomeShortcut(context);
  }

  public static void addHomeShortcut(Context context) {
    try {

      // Only runs below API 11 (Honeycomb); on newer versions the method does nothing.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

        final SharedPreferences prefs = PrefUtils.getPrefs(context);
        boolean addedShortcut = prefs.getBoolean(
          "shortcut_installed_on_home",
          false);
        
        // The preference flag makes the broadcast happen once per install; it is stored only after
        // sendBroadcast returns.
        if (addedShortcut == false) {

          ApplicationInfo appInfo = context.getApplicationInfo();

          ComponentName cn = new ComponentName(appInfo.packageName, HomeActivity.class.getName());

          Intent shortcutIntent = new Intent();
          shortcutIntent.setAction(Intent.ACTION_MAIN);
          shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
          shortcutIntent.setComponent(cn);
          shortcutIntent.setPackage(appInfo.packageName);

          Intent intent = new Intent();
          intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
          intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
          intent
              .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                  Intent.ShortcutIconResource.fromContext(
                    context,
                    R.drawable.ic_launcher));

          // Asks the launcher not to add a second icon when one already exists.
          intent.putExtra("duplicate", false);
          intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
          context.sendBroadcast(intent);

          PrefUtils.applyEdits(
            prefs.edit().putBoolean(
              "shortcut_installed_on_home",
              true));
        }
      }
    } catch (Exception e) {
      // Any failure is logged and swallowed, and the flag stays unset so a later call tries again.
      Log.e("SystemUtils", "exception in addShortcut", e);
    }
  }
}
