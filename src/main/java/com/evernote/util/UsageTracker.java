/*
 * Counts the distinct 15-minute windows in which each login and each app package was used. The
 * counts live in two in-memory maps, and every change is written back as a single JSON string in
 * the default shared preferences. init must come first: it binds the preferences and loads the
 * stored snapshot. After that, record calls raise a count only when the window changes, reset
 * calls zero a count, and both write the whole snapshot again. getInstance always returns the one
 * instance held by UsageTrackerHolder.
 */
package com.evernote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evernote.PrefUtils;
import com.evernote.client.login.LoginInfo;

/**
 * A simple utility class that is responsible for tracking how often the client
 * has been used.
 * 
 */
public final class UsageTracker {
  protected static final String TAG = "EDAMUsage";

  /**
   * Preference key holding the whole JSON snapshot of login and app sessions; load and persist
   * must agree on it.
   */
  protected static final String PREF_KEY_USAGE = "AndroidEDAMUsage";

  /**
   * Null until init runs.
   */
  protected SharedPreferences mPrefs;

  /**
   * Keyed by LoginInfo, so lookups depend on LoginInfo's equals and hashCode; entries rebuilt in
   * load carry a port of 0.
   */
  protected Map<LoginInfo, SessionInfo> mLoginSessions = new HashMap<LoginInfo, SessionInfo>();

  /**
   * Keyed by package name; the record and load methods never add an entry with an empty name.
   */
  protected Map<String, SessionInfo> mAppSessions = new HashMap<String, SessionInfo>();

  /**
   * Lets UsageTrackerHolder create the single instance while the no-argument constructor stays
   * private.
   */
  UsageTracker(byte unused) {
    this();
  }

  private UsageTracker() {
  }

  /**
   * Must run before any record, reset or getter call that persists, because persist dereferences
   * mPrefs. Calling it again reloads and overwrites entries with the stored values.
   */
  public void init(Context appContext) {
    // Uses the app-wide default preferences file, so PREF_KEY_USAGE must not clash with other keys
    // stored there.
    mPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

    load();
  }

  /**
   * Mark a login as being used in the current 15 minute window.
   * 
   * @param loginInfo
   */
  public void recordLogin(LoginInfo loginInfo) {
    if (loginInfo == null) {
      Log.e(TAG, "event() loginInfo=null");
      return;
    }

    // Any exception from the lookup or from persist is logged and swallowed, so tracking never
    // fails the caller.
    try {
      SessionInfo sessionInfo = mLoginSessions.get(loginInfo);

      if (sessionInfo == null) {
        sessionInfo = new SessionInfo();
        mLoginSessions.put(loginInfo, sessionInfo);
      }

      loginInfo.getUsername();
      updateSession(sessionInfo);
    } catch (Exception e) {
      Log.e(TAG, "", e);
    }
  }

  public void recordAppUsage(String appPackageName) {
    if (TextUtils.isEmpty(appPackageName)) {
      Log.e(TAG, "event() appPackageName is empty");
      return;
    }

    try {
      SessionInfo sessionInfo = mAppSessions.get(appPackageName);

      if (sessionInfo == null) {
        sessionInfo = new SessionInfo();
        mAppSessions.put(appPackageName, sessionInfo);
      }

      updateSession(sessionInfo);
    } catch (Exception e) {
      Log.e(TAG, "", e);
    }
  }
  
  /**
   * Turns the clock into a window index by dividing milliseconds by 900,000; for example 1,800,000
   * ms gives 2, 2,600,000 ms still gives 2 and counts nothing new, and 2,700,000 ms gives 3 and
   * adds one. A fresh SessionInfo starts at window 0, so its first record counts unless the clock
   * reads within the first 15 minutes of the epoch.
   */
  private void updateSession(SessionInfo sessionInfo) {
    long currentInterval = System.currentTimeMillis()
        / (15 * 60 * 1000);

    if (currentInterval != sessionInfo.getLastInterval()) {
      sessionInfo.incrementSessionCount();
      sessionInfo.setLastInterval(currentInterval);

      // Writes only when a count changed, so repeated calls within one window cost no storage
      // work.
      persist();
    }
  }

  /**
   * Retrieves the number of sessions that have taken place for the given login.
   * 
   * @param loginInfo
   */
  public int getLoginSessionCount(LoginInfo loginInfo) {
    if (loginInfo == null) {
      Log.e(TAG, "getSessionCount() info=null");
      return 0;
    }

    SessionInfo sessionInfo = mLoginSessions.get(loginInfo);
    return sessionInfo == null ? 0 : sessionInfo.getSessionCount();
  }

  public int getAppSessionCount(String appName) {
    if (TextUtils.isEmpty(appName)) {
      Log.e(TAG, "getSessionCount() appPackageName is empty");
      return 0;
    }

    SessionInfo sessionInfo = mAppSessions.get(appName);
    return sessionInfo == null ? 0 : sessionInfo.getSessionCount();
  }

  /**
   * Reset the number of sessions that have taken place for the given login.
   * 
   * @param loginInfo
   */
  public void resetLoginSession(LoginInfo loginInfo) {
    if (loginInfo == null) {
      Log.e(TAG, "reset() info=null");
      return;
    }

    // The entry stays and keeps its last window, so a record in the same window does not count
    // again until the window changes.
    SessionInfo sessionInfo = mLoginSessions.get(loginInfo);

    if (sessionInfo != null) {
      sessionInfo.resetSessionCount();

      persist();
    }
  }

  public void resetAppSession(String appPackageName) {
    if (TextUtils.isEmpty(appPackageName)) {
      Log.e(TAG, "reset() appPackageName is empty");
      return;
    }

    Log.d(TAG, "reset() app=" + appPackageName);
    SessionInfo sessionInfo = mAppSessions.get(appPackageName);

    if (sessionInfo != null) {
      sessionInfo.resetSessionCount();

      persist();
    }
  }

  /**
   * If nothing is stored, the maps are left as they are. An error in the whole document is logged,
   * while each entry is parsed in its own try, so one bad entry skips only itself. An entry with
   * no Type counts as a login, and any other Type value goes to the app loader.
   */
  private void load() {
    String json = mPrefs.getString(PREF_KEY_USAGE, null);

    if (json != null) {
      try {

        JSONObject cacheMetadata = new JSONObject(json);

        try {
          // The version is read and then discarded; the entry format does not depend on it.
          cacheMetadata.getInt("Version");
        } catch (JSONException e) {
          // ignore - the version may be absent
        }

        JSONArray infos = cacheMetadata.getJSONArray("SessionInfos");

        if (infos != null) {
          for (int i = 0, len = infos.length(); i < len; i++) {
            try {
              JSONObject obj = infos.getJSONObject(i);

              if (obj != null) {
                String type;

                try {
                  type = obj.getString("Type");
                } catch (Exception e) {
                  type = "Login";
                }

                if (type.equals("Login")) {
                  loadLoginSession(obj);
                } else {
                  loadAppSession(obj);
                }
              }
            } catch (Exception e) {
              Log.e(TAG, "Error parsing session entry", e);
            }
          }
        } else {
          Log.w(TAG, "load() - Session array is null");
        }
      } catch (Exception e) {
        Log.e(TAG,
            "load() - Error while loading persisted session data", e);
      }
    }
  }

  /**
   * getString throws JSONException when a key is missing, which the caller's per-entry try
   * catches, so that entry is skipped. Returns true when the entry was added.
   */
  private boolean loadLoginSession(JSONObject obj) throws JSONException {
    String username = obj.getString("LoginUsername");
    String host = obj.getString("LoginHost");

    if (host != null && username != null) {
      LoginInfo login = new LoginInfo(username, host, 0);
      int sessionCount = obj.getInt("SessionCount");
      long lastInterval = obj.getInt("SessionLastInterval");
      SessionInfo sessionInfo = new SessionInfo(sessionCount, lastInterval);

      mLoginSessions.put(login, sessionInfo);

      return true;
    } else {
      Log.e(TAG,
          "load() - loginHost or loginUsername is null - host="
              + host + " username=" + username);
      return false;
    }
  }

  /**
   * An entry with an empty package name is logged and dropped and returns false; otherwise it
   * replaces any entry for the same name.
   */
  private boolean loadAppSession(JSONObject obj) throws JSONException {
    String appPackageName = obj.getString("AppPackageName");

    if (TextUtils.isEmpty(appPackageName)) {
      Log.e(TAG, "loadAppSession() - appPackageName is empty");
      return false;
    }

    int sessionCount = obj.getInt("SessionCount");
    long lastInterval = obj.getInt("SessionLastInterval");
    SessionInfo sessionInfo = new SessionInfo(sessionCount, lastInterval);

    Log.d(TAG, "found session for app=" + appPackageName);

    mAppSessions.put(appPackageName, sessionInfo);
    return true;
  }

  /**
   * Does nothing when both maps are empty, so a tracker with nothing recorded never overwrites the
   * stored snapshot. Otherwise it builds a fresh document holding every entry; for example two
   * logins and one app give a three-element array. The entry sets are copied before the loops run,
   * and each entry has its own try, so one failure leaves out only that entry.
   */
  private void persist() {

    if (mLoginSessions.isEmpty() && mAppSessions.isEmpty()) {
      return;
    }

    try {
      JSONObject root = new JSONObject();
      root.put("Version", 2);
      // Starting with an empty array makes accumulate append to it, so SessionInfos stays an array
      // even when it holds a single entry.
      root.put("SessionInfos", new JSONArray());

      Set<Entry<LoginInfo, SessionInfo>> entrySet = new HashSet<Entry<LoginInfo, SessionInfo>>(
          mLoginSessions.entrySet());
      for (Entry<LoginInfo, SessionInfo> entry : entrySet) {
        try {
          LoginInfo loginInfo = entry.getKey();
          SessionInfo sessionInfo = entry.getValue();

          if (loginInfo == null) {
            Log.e(TAG, "loginInfo is null");
            continue;
          }

          if (sessionInfo == null) {
            Log.e(TAG, "sessionInfo is null");
            continue;
          }

          JSONObject obj = loginSessionToJson(loginInfo, sessionInfo);
          root.accumulate("SessionInfos", obj);
        } catch (Exception e) {
          Log.e(TAG,
              "persist() - Error while creating JSON for session - "
                  + entry.getKey());
        }
      }

      Set<Entry<String, SessionInfo>> appSessionEntrySet = new HashSet<Entry<String, SessionInfo>>(
          mAppSessions.entrySet());
      for (Entry<String, SessionInfo> entry : appSessionEntrySet) {
        try {
          String appPackageName = entry.getKey();
          SessionInfo sessionInfo = entry.getValue();

          if (TextUtils.isEmpty(appPackageName)) {
            Log.e(TAG, "appPackageName is empty");
            continue;
          }

          if (sessionInfo == null) {
            Log.e(TAG, "sessionInfo is null");
            continue;
          }

          JSONObject obj = appSessionToJson(appPackageName, sessionInfo);
          root.accumulate("SessionInfos", obj);
        } catch (Exception e) {
          Log.e(TAG,
              "persist() - Error while creating JSON for session - "
                  + entry.getKey());
        }
      }

      Editor edit = mPrefs.edit().putString(PREF_KEY_USAGE,
          root.toString());
      // Writes the document back through PrefUtils; a failure anywhere in building or saving is
      // logged and not rethrown.
      PrefUtils.applyEdits(edit);
    } catch (Exception e) {
      Log.e(TAG, "Exception while persisting session info", e);
    }
  }

  /**
   * The keys written here must match the ones loadLoginSession reads back.
   */
  private static JSONObject loginSessionToJson(LoginInfo login,
      SessionInfo session) throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("Type", "Login");
    obj.put("LoginHost", login.getServiceHost());
    obj.put("LoginUsername", login.getUsername());
    obj.put("SessionCount", session.getSessionCount());
    obj.put("SessionLastInterval", session.getLastInterval());

    return obj;
  }

  /**
   * Marks the entry with Type App; load also sends any type other than Login to loadAppSession.
   */
  private static JSONObject appSessionToJson(String appPackageName,
      SessionInfo session) throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("Type", "App");
    obj.put("AppPackageName", appPackageName);
    obj.put("SessionCount", session.getSessionCount());
    obj.put("SessionLastInterval", session.getLastInterval());

    return obj;
  }

  /**
   * Returns the same instance on every call; init must still run once before counts are recorded
   * or persisted.
   */
  public static UsageTracker getInstance() {
    return UsageTrackerHolder.instance;
  }
}
