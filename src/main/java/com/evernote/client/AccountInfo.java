/*
 * Stores the settings of one account in an Android SharedPreferences file named after the
 * account's positive numeric id, exposing each setting as a getter with a fixed default and a
 * setter that writes through PrefUtils.applyEdits (two setters use commit instead). The instance
 * also lazily holds the account's database helper and a cached LoginInfo built from the stored
 * username and service host; setting either of those two values drops the cache. clean() copies
 * the cache out, wipes the database if a helper was fetched, then clears every stored key. The
 * last section forwards alternate method names to the earlier accessors and adds a few keys and a
 * query that cancels reminder notifications.
 */
package com.evernote.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.client.login.LoginInfo;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.EvernoteDatabaseHelper;
import com.evernote.ui.helper.Pair;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.Base64;
import com.evernote.util.DeviceUtils;

import org.a.a.m;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * AccountInfo instance should contain all the differentiating information
 * specific to a particular account (username) on a particular service
 */
public class AccountInfo {
  private static final m LOG = LoggerFactory.getLogger(AccountInfo.class.getSimpleName());
  /**
   * Backing file for every setting below; opened once in the constructor and never replaced, so
   * all reads and writes of this instance go to the same per-account file.
   */
  private SharedPreferences prefs;
  /**
   * In-memory name/value pairs appended after the fixed entries in buildPrefsList and so in
   * toString; they are never written to prefs.
   */
  private HashMap<String, String> extraPrefs = new HashMap<String, String>();
  /**
   * Built lazily by getLoginInfo and reset to null by setUsername and setBootstrapServiceHost, the
   * two values it is built from, so the next call rebuilds it.
   */
  private LoginInfo loginInfo;
  /**
   * Positive id fixed by the constructor; it also names the preferences file, so changing it later
   * would not move the stored settings. setUserId writes a separate stored value and leaves this
   * field alone.
   */
  public int userId=0; //userId for this account
  /**
   * Null until the first getDbHelper call; whether it is null also decides whether clean() clears
   * the database.
   */
  private EvernoteDatabaseHelper dbHelper = null;
  private Context context = null;

  /**
   * Any id of zero or below is rejected before the preferences file is opened, so a rejected call
   * throws without creating a file; id 42, for example, reads and writes 42.pref.
   */
  public AccountInfo(Context ctx, int userIdWithAnonNegativeInt) {
    loginInfo = null;
    LOG.a("creating new AccountInfo()::userId" + userIdWithAnonNegativeInt);
    userId = userIdWithAnonNegativeInt;
    if (userId <= 0) {
      throw new IllegalArgumentException("user id cannot be 0");
    }
    prefs = ctx.getSharedPreferences(userId + ".pref",
        Context.MODE_PRIVATE);
    this.context = ctx;
  }

  
  /**
   * Synchronized lazy fetch: the first caller asks EvernoteDatabaseHelper.getInstance for a helper
   * bound to this account, and later callers get the same object until closeDbHelper or clean()
   * set the field back to null. An exception from getInstance reaches the caller and leaves the
   * field null, so the next call tries again.
   */
  public final synchronized EvernoteDatabaseHelper getDbHelper()
  	throws Exception
  {
    if(dbHelper == null)
    	dbHelper = EvernoteDatabaseHelper.getInstance(context, this);
    return dbHelper;
  }
  	  
  /**
   * Only drops this instance's reference without calling anything on the helper, so the next
   * getDbHelper asks getInstance again.
   */
  public final synchronized void closeDbHelper() {
    dbHelper = null;
  }
  
  /**
   * Do appropriate cleanup for this account.  In this case, clear all
   * preferences and delete the database (technically you're essentially logged
   * out).
   *
   * If you need to keep any preferences after clean, you need to store them
   * somewhere outside of prefs
   */
  protected final void clean() {
    LOG.a("clean()::" + userId);
    // Runs first, while the database and stored settings still exist; moving it after the wipe
    // would hand the copy an account whose settings are already cleared.
    EvernoteCacheManager.copyCacheToSdcard(context, this);
    // The database is cleared only when a helper was already fetched on this instance; if
    // getDbHelper was never called, the database is left as it is.
    if (dbHelper != null) {
      // Attempts to delete the database
      try {
      	
        // A failure here is logged and swallowed so that the helper reference is still dropped and
        // the preferences are still cleared below.
        dbHelper.clearDatabase(dbHelper.getWritableDatabase());
      } catch (Exception e) {
        LOG.b("clean()::failed::error=", e);
      }
      dbHelper = null;
    }
    // Removes every key in this account's file, including the stored auth token and username;
    // anything that must outlive clean() has to be read out before calling it.
    PrefUtils.applyEdits(prefs.edit().clear());
  }

  public final void addPrefsListener(
      OnSharedPreferenceChangeListener listener) {
    // SharedPreferences keeps only a weak reference to registered listeners, so the caller must
    // hold its own reference or the listener can stop firing.
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  public final void addPrefsListenerSafely(
      OnSharedPreferenceChangeListener l) {
    // A null listener is ignored and any exception from registration is swallowed, so this never
    // throws, unlike addPrefsListener.
    if (l != null) {
      try {
        prefs.registerOnSharedPreferenceChangeListener(l);
      } catch (Exception e) {
      }
    }
  }

  public final String getBootstrapProfileName() {
    return prefs.getString("BootstrapProfileName", null);
  }

  final void setBootstrapProfileName(String profileName) {
    PrefUtils.applyEdits(prefs.edit().putString("BootstrapProfileName", profileName));
  }

  public final void setBootstrapProfileUpdateVersion(int version) {
    PrefUtils.applyEdits(prefs.edit()
        .putInt("BootstrapProfileUpdateVersion", version));
  }

  public final int getBootstrapProfileUpdateVersion() {
    return prefs.getInt("BootstrapProfileUpdateVersion", 0);
  }

  /**
   * URL and port go into one editor so both are written together, and commit writes synchronously
   * rather than through PrefUtils.applyEdits like the other setters.
   */
  public final void setBootstrapServer(String url, int port) {
    Editor editor = prefs.edit();
    editor.putString("BootstrapServerUrl", url);
    editor.putInt("BootstrapServerPort", port);
    editor.commit();
  }

  public final String getBootstrapServerUrl() {
    return prefs.getString("BootstrapServerUrl", null);
  }

  public final int getBootstrapServerPort() {
    // 0 means no port has been stored.
    return prefs.getInt("BootstrapServerPort", 0);
  }
  
  public final String getBootstrapServiceUrl() {
    return prefs.getString("BootstrapServiceUrl", null);
  }

  final void setBootstrapServiceUrl(String serviceUrl) {
    PrefUtils.applyEdits(prefs.edit().putString("BootstrapServiceUrl", serviceUrl));
  }
  
  /**
   * Private; read only by getLoginInfo and buildPrefsList.
   */
  private String getBootstrapServiceHost() {
    return prefs.getString("BootstrapServiceHost", null);
  }

  final void setBootstrapServiceHost(String host) {
    // Drops the cached LoginInfo before storing the new host so the next getLoginInfo builds one
    // with this host instead of returning the old object.
    loginInfo = null;
    PrefUtils.applyEdits(prefs.edit().putString("BootstrapServiceHost", host));
  }

  public final void setNoteStoreUrl(String url) {
    PrefUtils.applyEdits(prefs.edit().putString("AcctInfoNoteStoreUrl", url));
  }

  public final String getNoteStoreUrl() {
    return prefs.getString("AcctInfoNoteStoreUrl", null);
  }

  public final void setWebPrefixUrl(String url) {
    PrefUtils.applyEdits(prefs.edit().putString("AcctInfoWebPrefixUrl", url));
  }

  public final String getWebPrefixUrl() {
    return prefs.getString("AcctInfoWebPrefixUrl", null);
  }

  /**
   * Returns the stored value or a built-in default when none is stored; getMarketingUrl and
   * getAnnouncementsUrl follow the same pattern.
   */
  public final String getSupportUrl() {
    return prefs.getString("BootstrapSupportUrl", "https://support.evernote.com");
  }

  public final void setSupportUrl(String supportUrl) {
    PrefUtils.applyEdits(prefs.edit().putString("BootstrapSupportUrl", supportUrl));
  }

  public final String getMarketingUrl() {
    return prefs.getString("BootstrapMarketingUrl", "http://evernote.com");
  }

  public final void setMarketingUrl(String marketingUrl) {
    PrefUtils.applyEdits(prefs.edit().putString("BootstrapMarketingUrl", marketingUrl));
  }

  public final String getAnnouncementsUrl() {
    return prefs.getString("BootstrapAnnouncementsUrl", "https://announce.evernote.com");
  }

  public final void setAnnouncementsUrl(String announcementsUrl) {
    PrefUtils.applyEdits(prefs.edit().putString("BootstrapAnnouncementsUrl", announcementsUrl));
  }
  
  /**
   * A stored gateway always wins. Otherwise the service URL decides: the staging host substring is
   * checked first and yields the staging gateway, a URL with the main web host yields the mobile
   * gateway, and anything else, including a missing service URL, returns null. The derived value
   * is not written back, so it follows the service URL.
   */
  public final String getEmailGateway() {
    String emailGateway = prefs.getString("BootstrapEmailGateway", null);
    if (emailGateway == null) {
      
      // default email gateway is based upon the service URL if no email gateway specified
      String serviceUrl = getBootstrapServiceUrl();
      if (serviceUrl != null) {
        if (serviceUrl.contains("stage.evernote.com")) {
          emailGateway = "stage.evernote.com";
        } else if (serviceUrl.contains("www.evernote.com")) {
          emailGateway = "m.evernote.com";
        }
      }
    }
    return emailGateway;
  }

  public final void setEmailGateway(String emailGateway) {
    PrefUtils.applyEdits(prefs.edit().putString("BootstrapEmailGateway",
        emailGateway));
  }

  public final boolean isReminderEmailDigests() {
    return prefs.getBoolean("reminder_email_digests", false);
  }

  public final void setReminderEmailDigests(boolean reminderEmailDigests) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("reminder_email_digests",
        reminderEmailDigests));
  }

  public final String getOneClickSetPasswordUrl() {
    return prefs.getString("ONE_CLICK_SET_PASSWORD_URL", null);
  }


  public final void setOneClickSetPasswordUrl(String url) {
    PrefUtils.applyEdits(prefs.edit()
        .putString("ONE_CLICK_SET_PASSWORD_URL", url));
  }

  public final void setOneClickAccountCreationDate(long acctCreateDate) {
    PrefUtils.applyEdits(prefs.edit()
        .putLong("ONE_CLICK_ACCOUNT_CREATION_DATE", acctCreateDate));
  }

  /**
   * 0 is returned when no creation date was stored.
   */
  public final long getOneClickAccountCreationDate() {
    return prefs.getLong("ONE_CLICK_ACCOUNT_CREATION_DATE", 0);
  }

  /**
   * @param keepUrl
   *          true to keep the one click password url; false removes it if set
   */
  public final void clearOneClickSetPasswordUrl(boolean keepUrl) {
    // Nothing is written when keepUrl is true or no URL is stored, so no empty edit is applied.
    if (!keepUrl && getOneClickSetPasswordUrl() != null) {
      PrefUtils.applyEdits(prefs.edit().remove("ONE_CLICK_SET_PASSWORD_URL"));
    }
  }

  /**
   * true stores the current time in ms rather than a flag, so getSetupInProgress returns when
   * setup started; false removes the key, making the getter return 0 and hasPendingSetup false.
   */
  public final void setSetupInProgress(boolean value) {
    if (value) {
      PrefUtils.applyEdits(prefs.edit().putLong("SETUP_IN_PROGRESS", new Date().getTime()));
    } else {
      PrefUtils.applyEdits(prefs.edit().remove("SETUP_IN_PROGRESS"));
    }
  }

  public final long getSetupInProgress() {
    return prefs.getLong("SETUP_IN_PROGRESS", 0);
  }

  /**
   * false removes the key instead of storing false; isSetupResult reads both cases as false.
   */
  public final void setSetupResult(boolean setupResult) {
    if (setupResult) {
      PrefUtils.applyEdits(prefs.edit().putBoolean("SETUP_RESULT", true));
    } else {
      PrefUtils.applyEdits(prefs.edit().remove("SETUP_RESULT"));
    }
  }

  public final boolean isDesktopUpsellCheckDone() {
    return prefs.getBoolean("DESKTOP_UPSELL_CHECK_DONE", false);
  }

  /**
   * Each mark and dismiss method for these upsell and banner flags only ever writes true; within
   * this class only clean(), which clears all keys, resets them.
   */
  public final void markDesktopUpsellCheckDone() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("DESKTOP_UPSELL_CHECK_DONE", true));
  }

  public final boolean isDesktopUpsellCheckActive() {
    return prefs.getBoolean("DESKTOP_UPSELL_CHECK_ACTIVE", false);
  }

  public final void markDesktopUpsellCheckActive() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("DESKTOP_UPSELL_CHECK_ACTIVE", true));
  }

  public final boolean isSetupUpsellBannerSeen() {
    return prefs.getBoolean("DID_SEE_SETUP_UPSELL_BANNER", false);
  }

  public final void markSetupUpsellBannerSeen() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("DID_SEE_SETUP_UPSELL_BANNER", true));
  }

  public final boolean isSetupUpsellBannerDismissed() {
    return prefs.getBoolean("DID_DISMISS_SETUP_UPSELL_BANNER", false);
  }

  public final void dismissSetupUpsellBanner() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("DID_DISMISS_SETUP_UPSELL_BANNER", true));
  }

  public final boolean isDesktopUpsellBannerDismissed() {
    return prefs.getBoolean("DID_DISMISS_DESKTOP_UPSELL_BANNER", false);
  }

  public final void dismissDesktopUpsellBanner() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("DID_DISMISS_DESKTOP_UPSELL_BANNER", true));
  }

  public final boolean isNbSubscriptionBannerDismissed() {
    return prefs.getBoolean("DID_DISMISS_NB_SUBSCRIPTION_BANNER", false);
  }

  public final void dismissNbSubscriptionBanner() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("DID_DISMISS_NB_SUBSCRIPTION_BANNER", true));
  }

  /**
   * The stored list is one comma-joined string; it is split and each entry compared with equals,
   * so a name must match a whole entry. A missing or empty list returns false without splitting.
   * Example: stored "a,bc" gives true for "bc" and false for "b".
   */
  public final boolean isNbReminderDialogDismissed (String dialogName) {
    String prefKey = "DISMISSED_NB_REMINDER_DIALOGS_LIST";
    String dismissedValues = prefs.getString(prefKey, "");
    if (!TextUtils.isEmpty(dismissedValues)) {
      String[] dialogNames = dismissedValues.split(",");
      for (String dName : dialogNames) {
        if (dName.equals(dialogName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Joins the given names with commas and appends them after a comma to the stored list, or stores
   * them alone when the list is empty. Duplicates are not filtered, a null element becomes the
   * text null, and a null array or one joining to an empty string writes nothing. Example: stored
   * "a", called with "b" and "c", stores "a,b,c".
   */
  public final void addDismissedNbReminderDialogs (String... dialogNames) {
    StringBuilder sb = new StringBuilder();
    if (dialogNames != null) {
      for (int i = 0; i < dialogNames.length; i++) {
        if (i > 0) {
          sb.append(",");
        }
        sb.append(dialogNames[i]);
      }
    }
    String newValue = sb.toString();
    if (!TextUtils.isEmpty(newValue)) {
      String prefKey = "DISMISSED_NB_REMINDER_DIALOGS_LIST";
      String dismissedValues = prefs.getString(prefKey, "");
      if (!TextUtils.isEmpty(dismissedValues)) {
        dismissedValues += ("," + newValue);
      } else {
        dismissedValues = newValue;
      }
      PrefUtils.applyEdits(prefs.edit().putString(prefKey, dismissedValues));
    }

  }

  public final boolean isBusinessEmailToastSeen() {
    return prefs.getBoolean("SAW_BUSINESS_EMAIL_TOAST", false);
  }

  public final void markBusinessEmailToastSeen() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("SAW_BUSINESS_EMAIL_TOAST", true));
  }

  /**
   * -1 is returned before any time is stored; hasShortcutsSynced treats anything not above 0 as
   * not yet synced.
   */
  public final long getShortcutsLastLocalUpdatedTime() {
    return prefs.getLong("SHORTCUTS_LAST_LOCAL_UPDATED_TIME", -1l);
  }

  public final void setShortcutsLastLocalUpdatedTime(long updatedTime) {
    PrefUtils.applyEdits(prefs.edit().putLong("SHORTCUTS_LAST_LOCAL_UPDATED_TIME", updatedTime));
  }

  /**
   * -1 when no update sequence number has been stored.
   */
  public final int getPreferencesUsn() { 
    return prefs.getInt("PREFERENCES_USN", -1);
  }

  public final void setPreferencesUsn(int usn) {
    PrefUtils.applyEdits(prefs.edit().putInt("PREFERENCES_USN", usn));
  }

  /**
   * Same convention as setSetupResult: false removes the key rather than storing false.
   */
  public final void setShouldMigrateThumbnails(boolean value) {
    if (value) {
      PrefUtils.applyEdits(prefs.edit().putBoolean("SHOULD_MIGRATE_THUMBNAILS", true));
    } else {
      PrefUtils.applyEdits(prefs.edit().remove("SHOULD_MIGRATE_THUMBNAILS"));
    }
  }

  public final boolean shouldMigrateThumbnails() {
    return prefs.getBoolean("SHOULD_MIGRATE_THUMBNAILS", false);
  }

  public final boolean isCopiedResourcesToSnippets() {
    return prefs.getBoolean("DID_COPY_RESOURCES_TO_SNIPPETS", false);
  }

  public final void markResourcesCopiedToSnippets() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("DID_COPY_RESOURCES_TO_SNIPPETS", true));
  }

  /**
   * True only for a positive stored time, so both the -1 default and an explicit 0 read as not
   * synced.
   */
  public final boolean hasShortcutsSynced() {
    return getShortcutsLastLocalUpdatedTime() > 0;
  }

  public final boolean isSetupResult() {
    return prefs.getBoolean("SETUP_RESULT", false);
  }

  public final boolean isShortcutsViewed() {
    return prefs.getBoolean("SHORTCUTS_VIEWED", false);
  }

  public final boolean isShortcutAdded() {
    return prefs.getBoolean("ADDED_SHORTCUT", false);
  }

  public final void markShortcutsViewed() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("SHORTCUTS_VIEWED", true));
  }

  public final void markShortcutAdded() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("ADDED_SHORTCUT", true));
  }

  /**
   * The bootstrap feature flags default to true, so a missing key reads as enabled; three of these
   * getters are private and read only by buildPrefsList.
   */
  public final boolean isBootstrapFacebookEnabled() {
    return prefs.getBoolean("BootstrapFacebookEnabled", true);
  }

  public final void setBootstrapFacebookEnabled(boolean val) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("BootstrapFacebookEnabled", val));
  }

  private boolean isBootstrapTwitterEnabled() {
    return prefs.getBoolean("BootstrapTwitterEnabled", true);
  }

  public final void setBootstrapTwitterEnabled(boolean val) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("BootstrapTwitterEnabled", val));
  }

  public final boolean isBootstrapNoteSharingEnabled() {
    return prefs.getBoolean("BootstrapNoteSharingEnabled", true);
  }

  public final void setBootstrapNoteSharingEnabled(boolean val) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("BootstrapNoteSharingEnabled", val));
  }

  public final boolean isBootstrapNotebookSharingEnabled() {
    return prefs.getBoolean("BootstrapNotebookSharingEnabled", true);
  }

  public final void setBootstrapNotebookSharingEnabled(boolean val) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("BootstrapNotebookSharingEnabled", val));
  }

  private boolean isBootstrapGiftSubscriptionsEnabled() {
    return prefs.getBoolean("BootstrapGiftSubscriptionsEnabled", true);
  }

  public final void setBootstrapGiftSubscriptionsEnabled(boolean val) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("BootstrapGiftSubscriptionsEnabled", val));
  }

  private boolean isBootstrapSponsoredAccountsEnabled() {
    return prefs.getBoolean("BootstrapSponsoredAccountsEnabled", true);
  }

  public final void setBootstrapSponsoredAccountsEnabled(boolean val) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("BootstrapSponsoredAccountsEnabled", val));
  }

  /**
   * @param username
   *          the username used to login
   */
  public final void setUsername(String username) {
    // Clears the cached LoginInfo, which is built from the username. The username is also the key
    // used for the stored auth token and for the snote upload block, so changing it after storing
    // a token changes the key getAuthToken reads with.
    loginInfo = null;
    PrefUtils.applyEdits(prefs.edit().putString("username", username));
  }

  public final String getUsername() {
    return prefs.getString("username", null);
  }


  /**
   * Writes the stored userid value only; the userId field from the constructor, which getUserId
   * and getAccountId return, is unchanged.
   */
  public final void setUserId(int userId) {
    PrefUtils.applyEdits(prefs.edit().putInt("userid", userId));
  }

  /**
   * Set the ShardId
   * 
   * @param shardId
   *          The shardId to set in the account prefs
   */
  public final void setShardId(String shardId) {
    PrefUtils.applyEdits(prefs.edit().putString("shardid", shardId));
  }

  public final String getShardId() {
    return prefs.getString("shardid", null);
  }

  
  /**
   * Set the Display USername
   *
   * @param displayusername
   */
  public final void setDisplayUsername(String displayusername) {
    PrefUtils.applyEdits(prefs.edit().putString("displayusername", displayusername));
  }

  public final String getDisplayUsername() {
    // Falls back to getEmail when the stored name is missing or empty, so the result is null only
    // when both are unset.
    String displayUsername = prefs.getString("displayusername", null);
    return TextUtils.isEmpty(displayUsername) ? getEmail() : displayUsername;
  }
  
  
  public final String getBusinessName() {
    return prefs.getString("BUSINESS_NAME", null);
  }

  
  public final void setBusinessName(String businessName) {
    PrefUtils.applyEdits(prefs.edit().putString("BUSINESS_NAME", businessName));
  }

  /**
   * Get the businessId
   *
   * @return user businessId
   */
  public final int getBusinessId() {
    return prefs.getInt("BUSINESS_ID", 0);
  }

  /**
   * Check to see if note's business id matches user's businessId
   *
   * @param noteBusinessId
   * @return true if noteBusinessId == userBusinessId, false otherwise
   */
  public final boolean isUserBusinessId(int noteBusinessId) {
    // A stored id of 0, the default, means no business, so this returns false even when
    // noteBusinessId is also 0. Example: stored 7 gives true for 7 and false for 8; stored 0 gives
    // false for every input.
    int userBusinessId = prefs.getInt("BUSINESS_ID", 0);
    LOG.a("isUserBusinessId()::businessId=" + noteBusinessId + "::userBusinessId=" + userBusinessId);
    return userBusinessId == 0 ? false : userBusinessId == noteBusinessId;
  }

  /**
   * Check to see if the user belongs to a business
   *
   * @return true if user business id(!=0)
   */
  public final boolean isUserBusiness2() {
    // Any non-zero stored id counts as belonging to a business; the default of 0 covers the unset
    // case.
    int userBusinessId = prefs.getInt("BUSINESS_ID", 0);
    LOG.a("isUserBusiness()::userBusinessId=" + userBusinessId);
    return userBusinessId != 0;
  }

  /**
   * Set the businessId
   * @param businessId
   */
  public final void setBusinessId(int businessId) {
    PrefUtils.applyEdits(prefs.edit().putInt("BUSINESS_ID", businessId));
  }

  /**
   * Set a failure message that should be shown to the user under certain
   * conditions.
   *
   * @param failureMsg
   *          Null to clear any previous failure message.
   */
  public final void setAuthFailureMsg(String failureMsg) {
    // Passing null stores null, which SharedPreferences treats as removing the key, so
    // getAuthFailureMsg returns null again.
    PrefUtils.applyEdits(prefs.edit().putString("AUTH_FAILURE_MSG", failureMsg));
  }

  public final String getAuthFailureMsg() {
    return prefs.getString("AUTH_FAILURE_MSG", null);
  }

  /**
   * The user authentication token. Used to sign in to the service without
   * providing the user's credentials.
   */
  public final void setAuthToken2(String authToken) {
    // The username read at call time is the key, so setUsername must run first for getAuthToken to
    // read with the same key later.
    LOG.a("setAuthToken()");
    String encodedToken = null;
    String obfuscationKey = getUsername();
    // Only a non-empty token clears the failure message; null or an empty string leaves any
    // earlier message in place.
    if (!TextUtils.isEmpty(authToken)) {
      setAuthFailureMsg(null);
    }
    // A null token skips encoding and stores null, removing the key, so getAuthToken returns null.
    // Otherwise PrefUtils.xorBytes combines the token with the username and the bytes are
    // Base64-encoded into a string; if xorBytes returns null, null is stored.
    if (authToken != null) {
      byte[] b = PrefUtils.xorBytes(authToken, obfuscationKey);
      if (b != null) {
        encodedToken = Base64.encode(b);
      }
    }
    PrefUtils.applyEdits(prefs.edit().putString("encrypted_authtoken", encodedToken));
  }

  /**
   * Walks setAuthToken2's steps backwards: reads the Base64 string, decodes it, turns the bytes
   * into a UTF-8 string, passes that with the current username to PrefUtils.encryptXor and builds
   * a String from the result with the platform default charset. A missing key returns null, and an
   * UnsupportedEncodingException is logged and also yields null.
   */
  public final String getAuthToken() {
    String encodedPrefValue, decodedToken = null;
    String obfuscationKey = getUsername();
    try {
      encodedPrefValue = prefs.getString("encrypted_authtoken", null);
      if (encodedPrefValue != null) {
        decodedToken = new String(
            Base64.decode(encodedPrefValue), "UTF-8");
      }
    } catch (UnsupportedEncodingException e1) {
      LOG.b(e1.toString(), e1);
    }
    return decodedToken != null
        ? new String(PrefUtils.encryptXor(decodedToken, obfuscationKey))
        : null;
  }

  public final void setDefaultNotebook(String defaultNotebookGuid) {
    PrefUtils.applyEdits(prefs.edit().putString("default_notebook", defaultNotebookGuid));
  }

  /**
   * @return the guid of the default notebook, or null if none set.
   */
  public final String getDefaultNotebook() {
    return prefs.getString("default_notebook", null);
  }

  public final void setEmail(String email) {
    PrefUtils.applyEdits(prefs.edit().putString("email", email));
  }

  public final String getEmail() {
    return prefs.getString("email", null);
  }

  public final void setTimezone(String offset) {
    PrefUtils.applyEdits(prefs.edit().putString("timezone", offset));
  }

  public final String getTimezone() {
    return prefs.getString("timezone", null);
  }

  public final void setEvernoteEmail(String email) {
    PrefUtils.applyEdits(prefs.edit().putString("evernote_email", email));
  }

  public final String getEvernoteEmail() {
    return prefs.getString("evernote_email", null);
  }

  /**
   * setPrivilege, hasPrivilege and getPrivilege share the key privalege; a different spelling in
   * any one of them would not see values already stored.
   */
  public final void setPrivilege(int privilege) {
    PrefUtils.applyEdits(prefs.edit().putInt("privalege", privilege));
  }

  /**
   * Tells an unset value apart from a stored NORMAL, which getPrivilege cannot since it defaults
   * to NORMAL.
   */
  public final boolean hasPrivilege() {
    return prefs.contains("privalege");
  }

  /**
   * Compares numeric values against NORMAL; isPremium forwards here, so an unset privilege reads
   * as not premium.
   */
  public final boolean isAboveNormalPrivilege() {
    return getPrivilege() > PrivilegeLevel.NORMAL.getValue();
  }

  public final boolean isNormalPrivilege() {
    return getPrivilege() == PrivilegeLevel.NORMAL.getValue();
  }

  public final int getPrivilege() {
    return prefs.getInt("privalege", PrivilegeLevel.NORMAL.getValue());
  }

  public final void setAvailablePoints(int availablePoints) {
    PrefUtils.applyEdits(prefs.edit().putInt("available_points", availablePoints));
  }

  public final int getAvailablePoints() {
    return prefs.getInt("available_points", 0);
  }

  /**
   * -1 for either argument leaves that stored value untouched, and the getters return -1 when a
   * value was never stored. Example: setPremiumDates(-1, 5000) changes only premium_stop, while -1
   * and -1 apply an empty edit.
   */
  public final void setPremiumDates(long start, long stop) {
    Editor e = prefs.edit();
    if (start != -1) {
      e.putLong("premium_start", start);
    }
    if (stop != -1) {
      e.putLong("premium_stop", stop);
    }
    PrefUtils.applyEdits(e);
  }

  public final long getPremiumStart() {
    return prefs.getLong("premium_start", -1);
  }

  public final long getPremiumStop() {
    return prefs.getLong("premium_stop", -1);
  }

  public final void setUploadLimitEnd(long endDate) {
    PrefUtils.applyEdits(prefs.edit().putLong("upload_limit_end", endDate));
  }

  public final long getUploadLimitEnd() {
    return prefs.getLong("upload_limit_end", 0);
  }

  public final void setUploaded(long uploaded) {
    PrefUtils.applyEdits(prefs.edit().putLong("uploaded", uploaded));
  }

  public final long getUploaded() {
    return prefs.getLong("uploaded", 0);
  }

  public final void setPremiumUpgradeMs(long powerUserUpgradeMs) {
    PrefUtils.applyEdits(prefs.edit().putLong("PREMIUM_UPGRADE_MS", powerUserUpgradeMs));
  }

  public final long getPremiumUpgradeMs() {
    return prefs.getLong("PREMIUM_UPGRADE_MS", -1);
  }

  public final void setUploadLimit(long uploadLimit) {
    PrefUtils.applyEdits(prefs.edit().putLong("upload_limit", uploadLimit));
  }

  public final long getUploadLimit() {
    return prefs.getLong("upload_limit", 0);
  }

  /**
   * Reads the username now, so the time is stored under the current user's key.
   */
  public final void setSnoteUploadBlockedUntil(long time) {
    setSnoteUploadBlockedUntilFor(getUsername(), time);
  }

  public final void setSnoteUploadBlockedUntilFor(String username, long time) {
    // The key is the fixed prefix followed by the username, so u1 gives
    // snote_upload_blocked_until_u1 and a null username gives a key ending in null; each username
    // keeps its own time in this account's file.
    PrefUtils.applyEdits(prefs.edit().putLong("snote_upload_blocked_until_" + username, time));
  }

  public final long getSnoteUploadBlockedUntil() {
    return getSnoteUploadBlockedUntilFor(getUsername());
  }

  public final long getSnoteUploadBlockedUntilFor(String username) {
    // 0 means no block was stored for that username.
    return prefs.getLong("snote_upload_blocked_until_" + username, 0);
  }

  /**
   * Keeps at most one of the three flags set: the highest threshold strictly exceeded is stored
   * true and the other two are removed, in one edit. Example: 75 sets upload_over_50, 76 sets
   * upload_over_75, 96 sets upload_over_95, and 50 or less removes all three.
   */
  public final void updateUploadFlags(int uploadPercentage) {
    Editor edit = prefs.edit();
    if (uploadPercentage > 95) {
      edit.putBoolean("upload_over_95", true);
      edit.remove("upload_over_50").remove("upload_over_75");
    } else if (uploadPercentage > 75) {
      edit.putBoolean("upload_over_75", true);
      edit.remove("upload_over_50").remove("upload_over_95");
    } else if (uploadPercentage > 50) {
      edit.putBoolean("upload_over_50", true);
      edit.remove("upload_over_75").remove("upload_over_95");
    } else {
      edit.remove("upload_over_95").remove("upload_over_50").remove("upload_over_75");
    }
    PrefUtils.applyEdits(edit);
  }

  public final boolean isUploadOver50() {
    return prefs.getBoolean("upload_over_50", false);
  }

  public final boolean isUploadOver75() {
    return prefs.getBoolean("upload_over_75", false);
  }

  public final boolean isUploadOver95() {
    return prefs.getBoolean("upload_over_95", false);
  }

  public final String getCommerceService() {
    // An empty string, not null, when no service was stored.
    return prefs.getString("commerce_service", "");
  }

  public final void setCommerceService(String service) {
    PrefUtils.applyEdits(prefs.edit().putString("commerce_service", service));
  }

  public final void setPremiumExtendable(boolean extendable) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("premium_extendable",
        extendable));
  }

  public final boolean isPremiumExtendable() {
    return prefs.getBoolean("premium_extendable", false);
  }

  public final void setPremiumPending(boolean pending) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("premium_pending", pending));
  }

  public final boolean isPremiumPending() {
    return prefs.getBoolean("premium_pending", false);
  }

  public final void setPremiumRecurring(boolean pending) {
    PrefUtils.applyEdits(prefs.edit()
        .putBoolean("premium_recurring", pending));
  }

  public final boolean isPremiumRecurring() {
    return prefs.getBoolean("premium_recurring", false);
  }

  public final void setPremiumGroupMember(boolean member) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("premium_group_member", member));
  }

  public final boolean isPremiumGroupMember() {
    return prefs.getBoolean("premium_group_member", false);
  }

  public final void setPremiumGroupOwner(boolean owner) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("premium_group_owner", owner));
  }

  public final boolean isPremiumGroupOwner() {
    return prefs.getBoolean("premium_group_owner", false);
  }

  public final void setPremiumPaypalRecurring(boolean premiumPaypalRecurring) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("premium_paypal_recurring",
        premiumPaypalRecurring));
  }

  public final boolean isPremiumPaypalRecurring() {
    return prefs.getBoolean("premium_paypal_recurring", false);
  }

  public final void setPremiumAmazonRecurring(boolean premiumPaypalRecurring) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("premium_amazon_recurring", premiumPaypalRecurring));
  }

  public final boolean isPremiumAmazonRecurring() {
    return prefs.getBoolean("premium_amazon_recurring", false);
  }

  public final void setPremiumExpiration(long premiumExpiration) {
    PrefUtils.applyEdits(prefs.edit().putLong("premium_expiration",
        premiumExpiration));
  }

  public final long getPremiumExpiration() {
    return prefs.getLong("premium_expiration", 0);
  }

  /**
   * Timestamp of last completed purchase, which should be the longevity
   * component of the app's edition
   */
  public final void setLastPurchaseCompleted(long timeInMs) {
    PrefUtils.applyEdits(prefs.edit().putLong("last_purchase_completed",
        timeInMs));
  }

  public final int getLastAccountState() {
    return prefs.getInt("last_account_state", 0);
  }

  public final void setLastAccountState(int value) {
    PrefUtils.applyEdits(prefs.edit().putInt("last_account_state", value));
  }

  /**
   * Timestamp of last completed purchase, which should be the longevity
   * component of the app's edition
   */
  public final long getLastPurchaseCompleted() {
    return prefs.getLong("last_purchase_completed", 0);
  }

  /**
   * Timestamp of last time an Evernote server refresh of the AccInfo took place
   */
  public final void setLastServerAccInfoTimestamp(long updateTime) {
    PrefUtils.applyEdits(prefs.edit().putLong("Last_server_acc_info_timestamp",
        updateTime));
  }

  public final long getLastServerAccInfoTimestamp() {
    return prefs.getLong("Last_server_acc_info_timestamp", 0);
  }

  public final void setLastUserRefreshTime(long timeInMilliseconds) {
    PrefUtils.applyEdits(prefs.edit().putLong("last_user_refresh_time",
        timeInMilliseconds));
  }

  /**
   * Each argument of -1 leaves that stored count unchanged, so a caller can update only some
   * counts; all chosen values go out in one edit. The getters also default to -1, so -1 reads as
   * never stored.
   */
  public final void setNoteCounts(int numNotes, int numPlaces, int numTags,
      int numNotebooks, int numLnbs, int numSkitches, int numSnotes) {
    Editor e = prefs.edit();
    if (numNotes != -1) {
      e.putInt("NUMBER_OF_NOTES", numNotes);
    }
    if (numPlaces != -1) {
      e.putInt("NUMBER_OF_PLACES", numPlaces);
    }
    if (numTags != -1) {
      e.putInt("NUMBER_OF_TAGS", numTags);
    }
    if (numNotebooks != -1) {
      e.putInt("NUMBER_OF_NOTEBOOKS", numNotebooks);
    }
    if (numLnbs != -1) {
      e.putInt("NUMBER_OF_LINKED_NOTEBOOKS", numLnbs);
    }
    if (numSkitches != -1) {
      e.putInt("NUMBER_OF_SKITCHES", numSkitches);
    }
    if (numSnotes != -1) {
      e.putInt("NUMBER_OF_SNOTES", numSnotes);
    }
    PrefUtils.applyEdits(e);
  }

  public final int getNumberOfNotes() {
    return prefs.getInt("NUMBER_OF_NOTES", -1);
  }

  /**
   * Reads any int key with -1 as default; a key holding a value of another type makes
   * SharedPreferences.getInt throw ClassCastException.
   */
  public final int getIntPrefByKey(final String key) {
    return prefs.getInt(key, -1);
  }

  public final int getNumberOfTags() {
    return prefs.getInt("NUMBER_OF_TAGS", -1);
  }

  public final int getNumberOfNotebooks() {
    return prefs.getInt("NUMBER_OF_NOTEBOOKS", -1);
  }

  public final int getNumberOfLinkedNotebooks() {
    return prefs.getInt("NUMBER_OF_LINKED_NOTEBOOKS", -1);
  }

  public final int getNumberOfPlaces() {
    return prefs.getInt("NUMBER_OF_PLACES", -1);
  }

  /**
   * The stored value wins; only when the key is missing does the default come from
   * DeviceUtils.isHomeItemDefaultEnabled for the application context, since false || x equals x.
   * The skitch and snote getters work the same way.
   */
  public final boolean isPlacesItemEnabled() {
    return prefs.getBoolean("HOME_ENABLE_PLACES_ITEM", false
        || DeviceUtils.isHomeItemDefaultEnabled(Evernote.getAppContext()));
  }

  public final boolean isSkitchItemEnabled() {
    return prefs.getBoolean("HOME_ENABLE_SKITCH_ITEM", false
        || DeviceUtils.isHomeItemDefaultEnabled(Evernote.getAppContext()));
  }

  public final boolean isSnoteItemEnabled() {
    return prefs.getBoolean("HOME_ENABLE_SNOTE_ITEM", false
        || DeviceUtils.isHomeItemDefaultEnabled(Evernote.getAppContext()));
  }

  public final void setPlacesItemEnabled(boolean value) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("HOME_ENABLE_PLACES_ITEM", value));
  }

  public final void setSkitchItemEnabled(boolean value) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("HOME_ENABLE_SKITCH_ITEM", value));
  }

  public final void setSnoteItemEnabled(boolean value) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("HOME_ENABLE_SNOTE_ITEM", value));
  }

  public final void setSearchIndexed(boolean searchIndexed) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("SEARCH_INDEXED", searchIndexed));
  }

  public final boolean isSearchIndexed() {
    return prefs.getBoolean("SEARCH_INDEXED", false);
  }
  
  public final void setSearchIndexingInProgress(boolean value) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("SEARCH_INDEXING_IN_PROGRESS", value));
  }
  
  public final boolean isSearchIndexingInProgress() {
    return prefs.getBoolean("SEARCH_INDEXING_IN_PROGRESS", false);
  }
  
  public final void setDbCreated(boolean value) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("DB_CREATED", value));
  }
  
  public final boolean isDbCreated() {
    return prefs.getBoolean("DB_CREATED", false);
  }

  public final void setCollapsedStacks(String stacksList) {
    PrefUtils.applyEdits(prefs.edit().putString("collapsed_stacks", stacksList));
  }

  public final String getCollapsedStacks() {
    return prefs.getString("collapsed_stacks", null);
  }

  public final void setLastDbFilepath(String dbFilename) {
    PrefUtils.applyEdits(prefs.edit().putString("LAST_DB_FILEPATH", dbFilename));
  }

  public final String getLastDbFilepath() {
    return prefs.getString("LAST_DB_FILEPATH", null);
  }
  
  public final void setSyncStatusMsg(String syncStatusMsg) {
    PrefUtils.applyEdits(prefs.edit().putString("SYNC_STATUS_MSG", syncStatusMsg));
  }
  
  public final String getSyncStatusMsg() {
    return prefs.getString("SYNC_STATUS_MSG", "");
  }

  public final void setSyncStatusProgress(int syncStatusProgress) {
    PrefUtils.applyEdits(prefs.edit().putInt("SYNC_STATUS_PROGRESS", syncStatusProgress));
  }
  
  public final int getSyncStatusProgress() {
    // -1 when no progress has been stored.
    return prefs.getInt("SYNC_STATUS_PROGRESS", -1);
  }

  public final void setSyncState(int syncStatusState) {
    // setSyncState and getSyncState share the key SYNC_STATUSE; the getter returns 2 when nothing
    // is stored.
    PrefUtils.applyEdits(prefs.edit().putInt("SYNC_STATUSE", syncStatusState));
  }

  public final void setSyncStatusNotebook(String notebookName) {
    PrefUtils.applyEdits(prefs.edit().putString("SYNC_STATUS_NOTEBOOK",
        notebookName));
  }

  public final int getSyncState() {
    return prefs.getInt("SYNC_STATUSE", 2);
  }

  public final long getLastUserObjectSyncTime() {
    return prefs.getLong("LAST_USER_OBJECT_SYNC_TIME", 0);
  }

  public final void setLastUserObjectSyncTime(long time) {
    PrefUtils.applyEdits(prefs.edit().putLong("LAST_USER_OBJECT_SYNC_TIME", time));
  }

  /**
   * Synchronized so concurrent callers share one cached instance. It is built from the stored
   * username and service host, either of which may be null; an exception during construction is
   * logged and null is returned without caching, so the next call tries again.
   */
  public final synchronized LoginInfo getLoginInfo() {
    if (loginInfo != null) {
      return loginInfo;
    }
    
    try {
      String servicehost = getBootstrapServiceHost();
      String user = getUsername();
      LOG.a("LoginInfo create: user=" + user + " servicehost=" + servicehost);
      loginInfo = new LoginInfo(user, servicehost, null);
      return loginInfo;
    } catch (Exception e) {
      LOG.b("exception getLoginInfo:", e);
    }
    return null;
  }

  /**
   * Collects the fixed bootstrap settings through their getters, so defaults and derived values
   * appear, such as the default support URL or a gateway derived from the service URL, with ints
   * and booleans turned into strings. Entries from extraPrefs follow in HashMap order, which is
   * unspecified; the auth token and username are not included.
   */
  private List<Pair<String, String>> buildPrefsList() {
    ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();

    // strings
    pairs.add(new Pair<String, String>("BootstrapProfileName",
        getBootstrapProfileName()));
    pairs.add(new Pair<String, String>("BootstrapProfileUpdateVersion",
        Integer.toString(getBootstrapProfileUpdateVersion())));
    pairs.add(new Pair<String, String>("BootstrapServerUrl",
        getBootstrapServerUrl()));
    pairs.add(new Pair<String, String>("BootstrapServerPort",
        Integer.toString(getBootstrapServerPort())));
    pairs.add(new Pair<String, String>("BootstrapServiceHost",
        getBootstrapServiceHost()));
    pairs.add(new Pair<String, String>("BootstrapServiceUrl",
        getBootstrapServiceUrl()));
    pairs
        .add(new Pair<String, String>("AcctInfoNoteStoreUrl", getNoteStoreUrl()));
    pairs.add(new Pair<String, String>("AcctInfoWebPrefixUrl",
        getWebPrefixUrl()));
    pairs.add(new Pair<String, String>("BootstrapSupportUrl", getSupportUrl()));
    pairs.add(new Pair<String, String>("BootstrapMarketingUrl",
        getMarketingUrl()));
    pairs.add(new Pair<String, String>("BootstrapEmailGateway",
        getEmailGateway()));

    // boolean
    pairs.add(new Pair<String, String>("BootstrapFacebookEnabled",
        Boolean.toString(isBootstrapFacebookEnabled())));
    pairs.add(new Pair<String, String>("BootstrapTwitterEnabled",
        Boolean.toString(isBootstrapTwitterEnabled())));
    pairs.add(new Pair<String, String>("BootstrapNoteSharingEnabled",
        Boolean.toString(isBootstrapNoteSharingEnabled())));
    pairs.add(new Pair<String, String>("BootstrapNotebookSharingEnabled",
        Boolean.toString(isBootstrapNotebookSharingEnabled())));
    pairs.add(new Pair<String, String>("BootstrapGiftSubscriptionsEnabled",
        Boolean.toString(isBootstrapGiftSubscriptionsEnabled())));
    pairs.add(new Pair<String, String>("BootstrapSponsoredAccountsEnabled",
        Boolean.toString(isBootstrapSponsoredAccountsEnabled())));

    Set<String> keys = extraPrefs.keySet();
    if (keys != null) {
      for (String key : keys) {
        pairs.add(new Pair<String, String>(key, extraPrefs.get(key)));
      }
    }
    return pairs;
  }

  /**
   * The key comes from UiHelper.getCurrentPrefKey on every call, so the value read depends on that
   * key at call time; -1 when unset.
   */
  public final long getLongPrefForCurrentKey() {
    return prefs.getLong(UiHelper.getCurrentPrefKey(), -1);
  }

  public final void setLongPrefForCurrentKey(final long val) {
    // Uses commit, which writes before returning, instead of PrefUtils.applyEdits.
    prefs.edit().putLong(UiHelper.getCurrentPrefKey(), val).commit();
  }

  /**
   * Prints one key=value line per buildPrefsList entry, indented by two spaces, between braces and
   * separated by the platform line separator; null values print as null.
   */
  @Override
  public String toString() {
    StringBuilder buff = new StringBuilder();
    String newLine = System.getProperty("line.separator");
    buff.append("AccountInfo {");
    buff.append(newLine);
    for (Pair<String, String> p : buildPrefsList()) {
      buff.append("  "+p.first + "=");
      buff.append(p.second);
      buff.append(newLine);
    }
    buff.append("}");
    return buff.toString();
  }

  // ---- the names other classes use for the settings above, and the settings they add
  public final int getPrivilegeLevel() {
    // Forwards unchanged, like most methods in this section, so both names read and write the same
    // key and changing the target accessor changes both.
    return getPrivilege();
  }

  public final void setPrivilegeLevel(int privilege) {
    setPrivilege(privilege);
  }

  public final boolean hasPrivilegeLevel() {
    return hasPrivilege();
  }

  public final boolean isPremium() {
    return isAboveNormalPrivilege();
  }

  public final String getServiceUrl() {
    return getBootstrapServiceUrl();
  }

  /**
   * Returns only the host part of the stored service URL as parsed by android.net.Uri, or null
   * when no URL is stored; Uri.getHost also returns null for a URL without a host.
   */
  public final String getServiceHost() {
    String serviceUrl = getBootstrapServiceUrl();
    return serviceUrl == null ? null : android.net.Uri.parse(serviceUrl).getHost();
  }

  public final String getBaseUrl() {
    return getWebPrefixUrl();
  }

  public final String getCustomerSupportUrl() {
    return getSupportUrl();
  }

  /**
   * getUserId and getAccountId both return the constructor's id, not the value written by
   * setUserId.
   */
  public final int getUserId() {
    return userId;
  }

  public final int getAccountId() {
    return userId;
  }

  public final boolean isBusinessAccount(int businessId) {
    return isUserBusinessId(businessId);
  }

  public final boolean isInBusiness(int businessId) {
    return isUserBusinessId(businessId);
  }

  public final boolean hasBusiness() {
    return isUserBusiness2();
  }

  public final boolean isBusinessUser() {
    return isUserBusiness2();
  }

  /**
   * Same value as getEmailGateway, including its fallback derived from the service URL.
   */
  public final String getEmailDomain() {
    return getEmailGateway();
  }

  public final long getPremiumExpirationDate() {
    return getPremiumExpiration();
  }

  public final void setPremiumExpirationDate(long date) {
    setPremiumExpiration(date);
  }

  public final boolean isGroupMember() {
    return isPremiumGroupMember();
  }

  public final void setSponsoredGroupMember(boolean member) {
    setPremiumGroupMember(member);
  }

  public final void setSponsoredGroupOwner(boolean owner) {
    setPremiumGroupOwner(owner);
  }

  public final void setPaymentServiceProvider(String provider) {
    setCommerceService(provider);
  }

  public final void setAmazonPurchase(boolean amazon) {
    setPremiumAmazonRecurring(amazon);
  }

  public final void setPaypalPurchase(boolean paypal) {
    setPremiumPaypalRecurring(paypal);
  }

  public final long getSnoteBlockedUntil() {
    return getSnoteUploadBlockedUntil();
  }

  /**
   * Passes the given username instead of the account's own, so a block for another user is kept in
   * this account's file under that user's key.
   */
  public final long getLinkedSnoteBlockedUntil(String username) {
    return getSnoteUploadBlockedUntilFor(username);
  }

  public final void setLinkedSnoteBlockedUntil(String username, long time) {
    setSnoteUploadBlockedUntilFor(username, time);
  }

  public final void setPremiumUpgradeTime(long time) {
    setPremiumUpgradeMs(time);
  }

  public final void setPremiumTimes(long start, long stop) {
    setPremiumDates(start, stop);
  }

  public final boolean isPlacesEnabled() {
    return isPlacesItemEnabled();
  }

  public final void setPlacesEnabled(boolean value) {
    setPlacesItemEnabled(value);
  }

  public final boolean isSkitchEnabled() {
    return isSkitchItemEnabled();
  }

  public final void setSkitchEnabled(boolean value) {
    setSkitchItemEnabled(value);
  }

  public final boolean isSnoteEnabled() {
    return isSnoteItemEnabled();
  }

  public final void setSnoteEnabled(boolean value) {
    setSnoteItemEnabled(value);
  }

  public final int getNoteCount() {
    return getNumberOfNotes();
  }

  public final int getNotebookCount() {
    return getNumberOfNotebooks();
  }

  public final int getTagCount() {
    return getNumberOfTags();
  }

  public final int getPlaceCount() {
    return getNumberOfPlaces();
  }

  public final int getCount(String key) {
    return getIntPrefByKey(key);
  }

  public final boolean isReminderEmailDigestsEnabled() {
    return isReminderEmailDigests();
  }

  public final boolean isNotebookSharingEnabled() {
    return isBootstrapNotebookSharingEnabled();
  }

  public final boolean canShareNotebooks() {
    return isBootstrapNotebookSharingEnabled();
  }

  public final boolean canShareNotes() {
    return isBootstrapNoteSharingEnabled();
  }

  public final boolean supportsFacebookSharing() {
    return isBootstrapFacebookEnabled();
  }

  public final void dismissDesktopUpsell() {
    dismissDesktopUpsellBanner();
  }

  public final void dismissSetupUpsell() {
    dismissSetupUpsellBanner();
  }

  public final void setAuthToken(String authToken) {
    setAuthToken2(authToken);
  }

  public final void setLastShortcutsUpdate(long time) {
    setShortcutsLastLocalUpdatedTime(time);
  }

  public final boolean isPremiumOrderPending() {
    return isPremiumPending();
  }

  public final boolean hasPendingUpgrade() {
    return isPremiumPending();
  }

  /**
   * True once setSetupInProgress(true) stored a start time; removing the key makes
   * getSetupInProgress return 0.
   */
  public final boolean hasPendingSetup() {
    return getSetupInProgress() > 0;
  }

  /**
   * Does the same as addPrefsListener; unregisterPreferenceListener and removePrefsListener
   * likewise match each other.
   */
  public final void registerPreferenceListener(OnSharedPreferenceChangeListener listener) {
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  public final void unregisterPreferenceListener(OnSharedPreferenceChangeListener listener) {
    prefs.unregisterOnSharedPreferenceChangeListener(listener);
  }

  public final void removePrefsListener(OnSharedPreferenceChangeListener listener) {
    prefs.unregisterOnSharedPreferenceChangeListener(listener);
  }

  /**
   * -1 when never stored, unlike the neighbouring timestamps that default to 0.
   */
  public final long getAccountingUpdated() {
    return prefs.getLong("accounting_updated", -1L);
  }

  public final void setAccountingUpdated(long value) {
    PrefUtils.applyEdits(prefs.edit().putLong("accounting_updated", value));
  }

  public final long getLastUserUpdate() {
    return prefs.getLong("last_user_update", 0L);
  }

  public final void setLastUserUpdate(long value) {
    PrefUtils.applyEdits(prefs.edit().putLong("last_user_update", value));
  }

  public final long getServiceCreated() {
    return prefs.getLong("service_created", 0L);
  }

  public final void setServiceCreated(long value) {
    PrefUtils.applyEdits(prefs.edit().putLong("service_created", value));
  }

  public final long getPremiumInfoTime() {
    return prefs.getLong("premium_info_time", 0L);
  }

  /**
   * Writes the premium_info_time key that getPremiumInfoTime reads.
   */
  public final void setPremium(long value) {
    PrefUtils.applyEdits(prefs.edit().putLong("premium_info_time", value));
  }

  public final long getPremiumInfoUpdated() {
    return prefs.getLong("premium_info_updated", 0L);
  }

  public final void setPremiumInfoUpdated(long value) {
    PrefUtils.applyEdits(prefs.edit().putLong("premium_info_updated", value));
  }

  public final int getUploadNotificationState() {
    return prefs.getInt("upload_notification_state", 0);
  }

  public final void setUploadNotificationState(int value) {
    PrefUtils.applyEdits(prefs.edit().putInt("upload_notification_state", value));
  }

  public final int getUploadWarningLevel() {
    return prefs.getInt("upload_warning_level", 0);
  }

  public final void setUploadWarningLevel(int value) {
    PrefUtils.applyEdits(prefs.edit().putInt("upload_warning_level", value));
  }

  /**
   * Stored as given, without the Base64 and XOR steps that setAuthToken2 applies.
   */
  public final String getSecondaryToken() {
    return prefs.getString("secondary_token", null);
  }

  public final void setSecondaryToken(String value) {
    PrefUtils.applyEdits(prefs.edit().putString("secondary_token", value));
  }

  public final String getPremiumServiceStatus() {
    return prefs.getString("premium_service_status", null);
  }

  public final void setPremiumServiceStatus(String value) {
    PrefUtils.applyEdits(prefs.edit().putString("premium_service_status", value));
  }

  public final long getUpsellDismissTime() {
    return prefs.getLong("upsell_dismiss_time", 0L);
  }

  public final void setUpsellDismissTime(long value) {
    PrefUtils.applyEdits(prefs.edit().putLong("upsell_dismiss_time", value));
  }

  public final boolean isUpsellReminderPending() {
    return prefs.getBoolean("upsell_reminder_pending", false);
  }

  public final void setUpsellReminderPending(boolean value) {
    PrefUtils.applyEdits(prefs.edit().putBoolean("upsell_reminder_pending", value));
  }

  /** Keeps the premium service status and the end of the premium period. */
  public final void setPremiumTimes(String status, long stop) {
    // The start time is read back and passed on so setPremiumDates keeps it; if no start was
    // stored it is -1 and setPremiumDates skips it.
    setPremiumServiceStatus(status);
    setPremiumDates(getPremiumStart(), stop);
  }

  /**
   * Defaults to true, so a missing key reads as enabled; isDocumentSearchDialogEnabled does the
   * same.
   */
  public final boolean isPremiumExpirationReminderEnabled() {
    return prefs.getBoolean("premium_expiration_reminder", true);
  }

  public final boolean isDocumentSearchDialogEnabled() {
    return prefs.getBoolean("document_search_dialog", true);
  }

  public final int getUpsellDismissCount() {
    return prefs.getInt("upsell_dismiss_count", 0);
  }

  public final void setUpsellDismissCount(int value) {
    PrefUtils.applyEdits(prefs.edit().putInt("upsell_dismiss_count", value));
  }

  public final boolean hasSeenEmailNotificationInfo() {
    return prefs.getBoolean("seen_email_notification_info", false);
  }

  public final void setSeenEmailNotificationInfo() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("seen_email_notification_info", true));
  }

  public final boolean hasSeenShortcutsInfo() {
    return prefs.getBoolean("seen_shortcuts_info", false);
  }

  public final void markShortcutsInfoSeen() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("seen_shortcuts_info", true));
  }

  public final boolean isReminderBannerDismissed() {
    return prefs.getBoolean("reminder_banner_dismissed", false);
  }

  public final void setReminderBannerDismissed() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("reminder_banner_dismissed", true));
  }

  public final boolean isBannerDismissed() {
    return prefs.getBoolean("banner_dismissed", false);
  }

  public final void markBannerDismissed() {
    PrefUtils.applyEdits(prefs.edit().putBoolean("banner_dismissed", true));
  }

  /**
   * Writes the same key as setReminderEmailDigests.
   */
  public final void setDailyReminderEmail(boolean daily) {
    setReminderEmailDigests(daily);
  }

  public final String getDefaultLocationName() {
    return prefs.getString("default_location_name", null);
  }

  public final void setDefaultLocationName(String name) {
    PrefUtils.applyEdits(prefs.edit().putString("default_location_name", name));
  }

  /**
   * Takes the local reminder notifications of the notes in these linked notebooks off the screen.
   */
  public final void clearReminderNotifications(String... linkedNotebookGuids) {
    // The array must not be null, since the for-each loop dereferences it; an empty array queries
    // nothing.
    for (String notebookGuid : linkedNotebookGuids) {
      // Asks the content provider for the guids of notes in this linked notebook that have a task
      // date; the notebook guid goes in as a selection argument rather than being spliced into the
      // SQL.
      android.database.Cursor cursor = context.getContentResolver().query(
          com.evernote.publicinterface.LinkedNotes.linkedNotesUri, new String[] {"guid"},
          "linked_notebook_guid=? AND task_date IS NOT NULL", new String[] {notebookGuid}, null);
      // A provider can return null; such a notebook is skipped and the loop moves on.
      if (cursor == null) {
        continue;
      }
      try {
        while (cursor.moveToNext()) {
          String guid = cursor.getString(0);
          // The note guid's hashCode serves as the notification id, so the same guid always maps
          // to the same id.
          com.evernote.util.NotificationUtil.cancelReminderNotification(context, guid, notebookGuid,
              guid.hashCode(), null);
        }
      } finally {
        // Closed in finally so an exception from the cancel call does not leave the cursor open.
        cursor.close();
      }
    }
  }
}
