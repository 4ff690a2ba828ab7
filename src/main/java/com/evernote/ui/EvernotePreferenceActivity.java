/*
 * Builds and drives the app's settings screen for the active account. onCreate inflates the
 * preference XML and then removes or wires entries by account privilege, business status, feature
 * availability and device traits. Most taps go through onPreferenceTreeClick, which starts
 * services, activities or background threads keyed by preference key. A few entries use separate
 * click listeners, and some actions open numbered dialogs built in onCreateDialog. The
 * email-digest checkbox follows the account's preferences through a listener that is added and
 * removed across the lifecycle callbacks. Its server update runs in EmailDigestAsyncTask, which
 * shares the progressDialog and emailDigestTask fields with the activity and clears them when it
 * finishes.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Browser;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.billing.BillingActivity;
import com.evernote.billing.BillingUtil;
import com.evernote.billing.GoPremiumDialog;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.common.util.AutoUpdate;
import com.evernote.config.AppPropertyKey;
import com.evernote.config.BuildConfigKey;
import com.evernote.config.BuildSection;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedSearchHistory;
import com.evernote.publicinterface.SearchDefinition;
import com.evernote.publicinterface.SearchHistoryUris;
import com.evernote.publicinterface.SearchResultUris;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.landing.LandingActivity;
import com.evernote.ui.pinlock.LockablePreferenceActivity;
import com.evernote.ui.pinlock.PinLockHelper;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;
import com.evernote.util.FileUtils;
import com.evernote.util.SendLogTask;
import com.evernote.util.UpsellTracker;
import com.evernote.util.ossupport.CompatHelper;
import com.evernote.weburls.EvernoteUrls;

import java.io.IOException;
import com.evernote.asynctask.EmailDigestTask;

public class EvernotePreferenceActivity extends LockablePreferenceActivity {

  static final org.a.a.m log = LoggerFactory.getLogger(EvernotePreferenceActivity.class);
  /**
   * Text for dialog 4, read when that dialog is built, so it has to be set before the dialog is
   * first shown.
   */
  String promoErrorMessage;
  /**
   * Created on the main thread, so runnables posted to it, such as the delayed summary reset, run
   * on the UI thread.
   */
  Handler handler = new Handler();
  /**
   * Set in onDestroy so that objects holding this activity can tell it has been torn down.
   */
  boolean destroyed = false;

  private Preference pinSettingPref;

  Preference clearHistoryPref;
  Preference checkUpdatesPref;

  /**
   * Holds the running digest update; EmailDigestAsyncTask sets it back to null when it finishes.
   */
  EmailDigestAsyncTask emailDigestTask;

  /**
   * Loaded once in onCreate. Most of the code below dereferences it without a null check, so it is
   * only valid after onCreate has passed the early return.
   */
  AccountInfo account = null;

  /**
   * Runs on a new thread each time "check for updates" is tapped with a network available.
   */
  private Runnable checkUpdatesRunnable = new UpdateCheckRunnable(this);

  /**
   * The same listener is registered twice: on the account's prefs in onStart/onStop and on the
   * shared preferences in onResume/onPause.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
      new ReminderDigestPrefListener(this);

  private Preference.OnPreferenceClickListener digestClickListener =
      new EmailDigestClickListener(this);

  /**
   * The only progress dialog the activity tracks; showProgressDialog replaces it and the digest
   * task and onDestroy clear it.
   */
  ProgressDialog progressDialog = null;

  // === UI Setup and Dispatching =============================================

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final AccountManager2 accountManager = AccountManager2.getInstance();

    // With no active account, the screen shows a toast and closes. Returning here matters because
    // everything after this dereferences account.
    account = accountManager.getActiveAccount();
    if (account == null) {
      Toast.makeText(getApplicationContext(), R.string.active_account_not_found, Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    setTitle(String.format(getString(R.string.settings)));

    addPreferencesFromResource(R.xml.evernote_preferences);

    if (savedInstanceState == null) {
      // Runs only on first creation, not when the activity is recreated from saved state.
      new PrefWriteThread(this).start();
    }

    IntentFilter done = new IntentFilter("com.evernote.action.LOGOUT_DONE");
    done.setPriority(5);

    clearHistoryPref = findPreference("ClearHistory");

    startBackgroundLoad();

    pinSettingPref = findPreference("PIN_SETTING");
    checkUpdatesPref = findPreference("CHECK_FOR_UPDATES");
    ReleaseProperties releaseProperties = ReleaseProperties.getInstance(Evernote.getAppContext());
    String checkForUpdates = releaseProperties.getAppProperty(AppPropertyKey.AUTO_UPDATE_URL);
    log.a((Object) ("onCreate()::mCheckForUpdates=" + checkForUpdates + "::"));
    // The update-check entry stays in the support group only while auto-update is enabled.
    if (!AutoUpdate.isAutoUpdateEnabled(Evernote.getAppContext())) {
      log.a((Object) "onCreate()::removing mCheckForUpdates");
      PreferenceGroup support = (PreferenceGroup)findPreference("support");
      support.removePreference(checkUpdatesPref);
    }

    Preference prefItem = findPreference("testpScreen");
    // Only premium or restricted accounts keep this entry and get its click handler; all others
    // have it removed from the support group.
    if (FeatureAvailability.isAccountPremium() || FeatureAvailability.isAccountRestricted()) {
      prefItem.setOnPreferenceClickListener(new TestPrefClickListener(this));
    } else {
      PreferenceGroup support = (PreferenceGroup)findPreference("support");
      support.removePreference(prefItem);
    }

    // Without a permanent menu key the option is removed
    final Preference oMC = findPreference("OPTION_MENU_CONTROL_ACTION_BAR");
    // The menu-control option is kept only on devices that report a permanent menu key.
    if (!FeatureAvailability.hasPermanentMenuKey(this)) {
      final PreferenceCategory appSettings =
          (PreferenceCategory)findPreference("category_app_settings");
      appSettings.removePreference(oMC);
    }

    // Build version info
    String information = "";
    // Builds the summary as "<version text>(<code>-<build type>-<package>) " followed by the build
    // revision, "/", the git hash and the network operator text. The inner catches cover only the
    // package lookup and the telephony call. Any other failure, such as a missing build property,
    // falls to the outer catch and replaces the whole summary with the not-found text.
    try {
      String name = "";
      String code = "";
      try {
        String packageName = getPackageName();
        PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        name = packageInfo.versionName;
        code = String.valueOf(packageInfo.versionCode);
      } catch (Exception e) {
        // don't crash the activity just because we can't determine the version information
      }

      String networkOperatorAndNetworkOperatorName = "";
      try {
        TelephonyManager telephonyManager =
            (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        networkOperatorAndNetworkOperatorName =
            telephonyManager.getNetworkOperator() + " / " + telephonyManager.getNetworkOperatorName();
      } catch (Exception e) {
        log.c("Failed to get network operator.", e);
        // A telephony failure still lets the rest of the summary be built, with "?" in place of
        // the operator.
        networkOperatorAndNetworkOperatorName = "?";
      }

      ReleaseProperties props = ReleaseProperties.getInstance(Evernote.getAppContext());

      information = getResources()
              .getString(R.string.version_number, name) + "(" + code + "-" + props.getProperty(BuildConfigKey.BUILD_TYPE)
              .trim() + "-" + getPackageName() + ") ";

      information += getResources()
              .getString(R.string.build, props.getSetProperty(BuildSection.BUILD, BuildConfigKey.REVISION)) + "/" +
          props.getSetProperty(BuildSection.BUILD, BuildConfigKey.GIT_HASH) + getResources()
              .getString(R.string.network_operator, networkOperatorAndNetworkOperatorName);
    } catch (Exception e) {
      information = getResources().getString(R.string.version_not_found);
    }
    Preference bVersionPreference = findPreference("BuildVersion");
    bVersionPreference.setSummary(information);

    // Premium settings
    PreferenceGroup premiumPrefGroup = (PreferenceGroup)findPreference("premium_settings");

    Preference offlineNbPref = premiumPrefGroup.findPreference("offline_nb");
    Preference pinPref = premiumPrefGroup.findPreference("PIN_SETTING");
    Preference premiumOfflineGroup = premiumPrefGroup.findPreference("OfflineNotebooks");
    Preference bizNbPref = premiumPrefGroup.findPreference("business_library");

    // Free accounts lose the offline-notebook group and the business library, and their PIN and
    // offline entries get the upsell listeners. Other accounts lose the free-account offline
    // entry, keep the business library only when they are business users, and get the premium PIN
    // listener.
    if (account.getPrivilege() == PrivilegeLevel.NORMAL.getValue()) {
      // Normal accounts shouldn't see most of these options
      premiumPrefGroup.removePreference(premiumOfflineGroup);
      // Setup premium activity for the PIN
      pinPref.setOnPreferenceClickListener(new PinLockClickListener(this));
      // Setup premium activity for offline notebooks
      offlineNbPref.setOnPreferenceClickListener(new OfflineClickListener(this));
      premiumPrefGroup.removePreference(bizNbPref);
    } else {
      // It's a premium account
      // Setup preferences for managing offline notebooks and setup the PIN code
      premiumPrefGroup.removePreference(offlineNbPref);
      if (account.isUserBusiness2()) {
        bizNbPref.setOnPreferenceClickListener(new BusinessLibraryClickListener(this));
      } else {
        premiumPrefGroup.removePreference(bizNbPref);
      }
      pinPref.setOnPreferenceClickListener(new PinLockPremiumClickListener(this));
    }

    // Smart notebook preferences
    PreferenceGroup smartNotebookGroup = (PreferenceGroup)findPreference("smart_notebook_settings");
    // The whole smart-notebook category is removed from the root screen when the page-camera
    // feature is unavailable. Otherwise its two entries get click handlers.
    if (!FeatureAvailability.isFeatureAvailable(this, FeatureType.PAGE_CAMERA, null)) {
      getPreferenceScreen().removePreference(smartNotebookGroup);
    } else {
      smartNotebookGroup.findPreference("smart_stickers")
          .setOnPreferenceClickListener(new SmartNotebookClickListener(this));
      smartNotebookGroup.findPreference("smart_stickers_order_now")
          .setOnPreferenceClickListener(new OrderNowClickListener(this));
    }

    Preference otherOptionsPref = findPreference("otherOptionsScreen");
    otherOptionsPref.setOnPreferenceClickListener(new NoteComposerClickListener(this));

    // Daily email digest
    CheckBoxPreference digestPref = (CheckBoxPreference)findPreference("reminder_email_digest_setting");
    digestPref.setOnPreferenceClickListener(digestClickListener);
    // Sets the checkbox from the account's stored value before any listener has been attached.
    updateDigestCheckbox();

    // The launch intent can ask for a specific screen to be opened straight away.
    openRequestedScreen(getIntent());
  }

  /**
   * Copies the account's reminder-email-digest flag into the checkbox. Called on create, on start,
   * and presumably by the listeners when the account changes.
   */
  final void updateDigestCheckbox() {
    CheckBoxPreference digestPref = (CheckBoxPreference)findPreference("reminder_email_digest_setting");
    digestPref.setChecked(account.isReminderEmailDigests());
  }

  // === Progress Dialog ======================================================

  final void showProgressDialog() {
    // Dismisses any earlier dialog first, so only one progress dialog is ever shown and tracked.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.please_wait));
    progressDialog.setIndeterminate(true);
    // Not cancelable, so the user cannot dismiss it while the digest update is running.
    progressDialog.setCancelable(false);
    progressDialog.setOnCancelListener(new EmailDigestCancelListener(this));
    progressDialog.show();
  }

  /** The digest update was abandoned; the checkbox already shows the earlier value. */
  final void onEmailDigestCancelled() {
    // Only drops the reference; the dialog itself is not dismissed here.
    progressDialog = null;
  }

  // === Lifecycle ============================================================

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with the listener removal in onStop. This keeps the digest checkbox tracking
    // account preference changes while the activity is visible.
    account.addPrefsListener(preferenceChangeListener);
    // Refreshes the checkbox in case the account changed while the activity was stopped.
    updateDigestCheckbox();
  }

  @Override
  protected void onStop() {
    account.removePrefsListener(preferenceChangeListener);
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();

    SharedPreferences pref = PrefUtils.getPrefs(getApplicationContext());
    // The summary changes from "set" to "change" depending on whether a PIN lock is currently
    // enabled.
    if (PinLockHelper.isEnabled(getApplicationContext())) {
      pinSettingPref.setSummary(R.string.change_pinlock_summary);
    } else {
      pinSettingPref.setSummary(R.string.set_pinlock_summary);
    }
    // Paired with the unregister call in onPause.
    pref.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    // Rebuilds the account entry and the upgrade entry each time the screen comes back into view.
    updateAccountPreference();
  }

  @Override
  public void onPause() {
    super.onPause();
    SharedPreferences pref = PrefUtils.getPrefs(this);
    pref.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  // === Dialogs ==============================================================

  @Override
  protected Dialog onCreateDialog(int id) {
    // Android calls this once per id and keeps the returned dialog until it is removed, so the
    // text chosen here stays fixed for later shows of the same id.
    Dialog dialog;
    switch (id) {
      // Ids 2 (PIN lock) and 6 (offline notebooks) follow the same path. Each logs an upsell event
      // and then offers the upgrade dialog only if no billing transaction is in progress, none is
      // pending at the server, and the account is not premium-pending. In any other case the
      // billing-in-progress dialog is shown instead. A missing active account counts as not
      // pending.
      case 2: {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("EvernotePreferenceActivity/UGToPrmDlg_PinLock");
        UpsellTracker.track(this, "appSettingsPinLockPremium", "action.tracker.upgrade_to_premium");
        AccountInfo activeAccount = AccountManager2.getInstance().getActiveAccount();
        boolean premiumPending = activeAccount != null ? activeAccount.isPremiumPending() : false;
        if (!BillingUtil.isTransactionInProgress(this)
            && !BillingUtil.isBillingPendingAtEvernoteServer(this) && !premiumPending) {
          GoPremiumDialog goPremiumDialog = new GoPremiumDialog(this);
          dialog = goPremiumDialog;
          goPremiumDialog.setHeader(R.string.addition_mobile_security_title);
          goPremiumDialog.setMessage(R.string.addition_mobile_security_msg);
          break;
        }
        dialog = BillingActivity.createBillingInProgressDialog(this);
        break;
      }
      // Id 3 is a spinner that cannot be cancelled and shows the authenticating text.
      case 3:
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.authenticating));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        dialog = progressDialog;
        break;
      // Id 4 shows promoErrorMessage as it is when the dialog is first built.
      case 4:
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.promo_error)
            .setMessage(promoErrorMessage)
            .setPositiveButton(R.string.ok, new RemoveDialogButtonListener(this))
            .setOnCancelListener(new RemoveDialogCancelListener(this))
            .create();
        break;
      case 5:
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.log_failed_title)
            .setMessage(R.string.log_failed_msg)
            .setPositiveButton(R.string.ok, new RemoveDialogClickListener(this))
            .setOnCancelListener(new RemoveDialogOnCancelListener(this))
            .create();
        break;
      case 6: {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("EvernotePreferenceActivity/UGToPrmDlg_Offline");
        UpsellTracker.track(this, "appSettingsOfflineNtbkPremium", "action.tracker.upgrade_to_premium");
        AccountInfo activeAccount = AccountManager2.getInstance().getActiveAccount();
        boolean premiumPending = activeAccount != null ? activeAccount.isPremiumPending() : false;
        if (!BillingUtil.isTransactionInProgress(this)
            && !BillingUtil.isBillingPendingAtEvernoteServer(this) && !premiumPending) {
          GoPremiumDialog goPremiumDialog = new GoPremiumDialog(this);
          dialog = goPremiumDialog;
          goPremiumDialog.setHeader(R.string.access_offline_title);
          goPremiumDialog.setMessage(R.string.access_offline_msg);
          break;
        }
        dialog = BillingActivity.createBillingInProgressDialog(this);
        break;
      }
      default:
        // Unknown ids return null, and the framework then reports an error when that id is shown.
        dialog = null;
    }
    return dialog;
  }

  // === UI Event Dispatcher =================================================

  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
    // Returning true means the tap was handled here. Returning false hands it to the default
    // preference handling; the log, terms and privacy entries do this even after starting their
    // own work.
    if ("AddAccount".equals(preference.getKey())) {
      // Any exception thrown while starting the landing screen is swallowed, so a failed launch
      // leaves the user on settings.
      SyncStateManager.getInstance();
      try {
        Intent t = new Intent(this, LandingActivity.class);
        t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(t);
      } catch (Exception e) {

      }
    } else if ("ClearHistory".equals(preference.getKey())) {
      ContentResolver resolver = getContentResolver();

      try {

        // Clears all four search-history stores. A failure is logged, and the entry is disabled
        // anyway.
        resolver.delete(SearchHistoryUris.uri, null, null);
        resolver.delete(LinkedSearchHistory.uri, null, null);
        resolver.delete(SearchDefinition.uri, null, null);
        resolver.delete(SearchResultUris.uri, null, null);
      } catch (Exception eee) {
        log.b("PreferenceKeys.CLEAR_HISTORY::", eee);
      }
      clearHistoryPref.setEnabled(false);
    } else if ("CHECK_FOR_UPDATES".equals(preference.getKey())) {
      log.d("CHECK_FOR_UPDATES()");
      // Disabled while the check runs so a second tap cannot start another thread.
      checkUpdatesPref.setEnabled(false);
      checkUpdatesPref.setSummary(R.string.checking_for_updates);

      // without a network, show the message and reset it after a delay
      if (UiHelper.isNetworkUnreachable((Context) this)) {
        checkUpdatesPref.setSummary(R.string.network_is_unreachable);
        checkUpdatesPref.setEnabled(true);

        handler.postDelayed(new ClearSummaryRunnable(this), 2000);
      } else {
        new Thread(checkUpdatesRunnable).start();
      }
    } else if ("ClearCache".equals(preference.getKey())) {
      Preference prefItem = findPreference("ClearCache");
      // Acts only while the entry is enabled. Disabling it and showing the "cleaning" summary
      // keeps a second clear-cache request from being sent.
      if (prefItem.isEnabled()) {
        Intent clearCacheIntent = new Intent();
        clearCacheIntent.setClass(this, EvernoteService.class);
        clearCacheIntent.setAction("com.evernote.action.CLEAR_CACHE");

        startService(clearCacheIntent);

        prefItem.setEnabled(false);
        prefItem.setSummary(R.string.clear_local_summary_cleaning);
      }
    } else if ("CustomerSupport".equals(preference.getKey())) {
      openCustomerSupport();

    } else if ("SendLog".equals(preference.getKey())) {

      new SendLogTask(this).execute();
      return false;

    } else if ("NOTICE".equals(preference.getKey())) {
      Intent openNotice = new Intent();

      openNotice.setClass(getApplicationContext(), InformationActivity.class);

      startActivity(openNotice);

    } else if ("TERMS_OF_SERVICE".equals(preference.getKey())) {
      Intent tos = new Intent();
      tos.setClass(this, WebActivity.class);
      tos.setData(Uri.parse(EvernoteUrls.tosUrl(account.getMarketingUrl())));
      startActivity(tos);
      return false;

    } else if ("PRIVACY_POLICY".equals(preference.getKey())) {
      Intent privacyPolicy = new Intent();
      privacyPolicy.setClass(this, WebActivity.class);
      privacyPolicy.setData(Uri.parse(EvernoteUrls.privacyUrl(account.getMarketingUrl())));
      startActivity(privacyPolicy);
      return false;

    } else if ("ReferToFriends".equals(preference.getKey())) {
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("message/rfc822");

      sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.refer_subject));
      // If the invitation text cannot be read, the share intent is still started with only the
      // subject set.
      try {
        sendIntent.putExtra(Intent.EXTRA_TEXT,
            FileUtils.readRawResource(getApplicationContext(), R.raw.invite_friend_msg));
      } catch (Exception e) {
        e.printStackTrace();
      }

      startActivity(sendIntent);

    } else if ("WebClipper".equals(preference.getKey())) {
      // Install the web clipper bookmarklet
      final String bookmarkletJs = "javascript:(function(){EN_CLIP_HOST='https://www.evernote.com';" +
          "try{var x=document.createElement('SCRIPT');x.type='text/javascript';x.src=EN_CLIP_HOST+" +
          "'/public/mobileBookmarkClipper.js?'+(new Date().getTime()/100000);document.getElementsByTagName('head')[0].appendChild(x);}" +
          "catch(e){location.href=EN_CLIP_HOST+'/clip.action?url='+encodeURIComponent(location.href)+'&title='+encodeURIComponent(document.title);}})()";
      // Stores a JavaScript bookmarklet in the browser's bookmarks under the localized clipper
      // name; the script loads the clipper from the web service.
      Browser.saveBookmark(this,
          getString(R.string.web_clipper_bookmark_name),
          bookmarkletJs);
    } else if ("ENABLE_OFFLINE_SEARCH".equals(preference.getKey())) {
      // get the current preference
      SharedPreferences pref = PrefUtils.getPrefs(getApplicationContext());
      // Reads the value after the checkbox has toggled, so true starts a forced index run and
      // false clears the search cache. Both requests go to the same service.
      boolean enabled = pref.getBoolean("ENABLE_OFFLINE_SEARCH", true);

      // update the search index
      Intent i = new Intent();
      if (enabled) {
        i.setAction("com.evernote.action.START_SEARCH_INDEXING").putExtra(
            "EXTRA_FORCED_RUN", true);
      } else {
        i.setAction("com.evernote.action.ACTION_CLEAR_SEARCH_CACHE");
      }
      i.setClass(getApplicationContext(), EvernoteService.class);

      startService(i);
    } else {
      return false;
    }
    return true;
  }

  // === Background Loading ===================================================

  private void startBackgroundLoad() {
    // Runs the history-entry setup off the UI thread so onCreate does not block.
    new Thread(new HistoryPrefInitRunnable(this)).start();
  }

  // === Clean Up =============================================================

  @Override
  protected void onDestroy() {
    log.a((Object) "onDestroy()");
    if (progressDialog != null) {
      // Cancelling here keeps a dialog from outliving its window once the activity is destroyed.
      progressDialog.cancel();
      progressDialog = null;
    }
    destroyed = true;
    super.onDestroy();
  }

  // === Show Pages ===========================================================

  private void openCustomerSupport() {
    Intent browserIntent = new Intent();

    // Builds the support page URL from the account's support URL plus the app id, the build
    // revision and the username as query parameters, and opens it in WebActivity.
    String accountName = account.getUsername();

    browserIntent.setClass(this, WebActivity.class);
    Uri supportUri = Uri.parse(account.getSupportUrl());
    Uri uri = supportUri.buildUpon()
        .appendQueryParameter("application", "EvernoteAndroid")
        .appendQueryParameter("application_version", ReleaseProperties.getInstance(Evernote.getAppContext())
            .getProperty(BuildConfigKey.REVISION))
        .appendQueryParameter("requestor_username", accountName)
        .build();

    browserIntent.setData(uri);

    startActivity(browserIntent);
  }

  // Shows the active account's status and the upgrade option
  final void updateAccountPreference() {
    final AccountManager2 accountManager = AccountManager2.getInstance();
    // Uses a fresh lookup of the active account and returns early if there is none. The business
    // and premium-start checks below read the field from onCreate instead.
    AccountInfo account = accountManager.getActiveAccount();

    final String KEY_USERID = "Account";
    if (account == null) {
      return;
    }
    PreferenceGroup category = (PreferenceGroup)findPreference("category_accountInfo");
    Preference userPref = category.findPreference(KEY_USERID);
    if (userPref != null) {
      String accountType;
      if (account.getPrivilege() != PrivilegeLevel.NORMAL.getValue()) {

        if (this.account.isUserBusiness2()) {
          long premiumStartTime = this.account.getPremiumStart();
          // A premium start time of 0 gives the summary without a "since" date; any other value is
          // formatted as a date and put into the "since" text.
          accountType = premiumStartTime != 0 ?
              String.format(getString(R.string.pref_status_business_premium_since_summary),
                  CompatHelper.formatDateRange(getApplicationContext(), null, null, premiumStartTime)) :
              getString(R.string.pref_status_business_premium_summary);
        } else {
          long premiumStartTime = this.account.getPremiumStart();
          accountType = premiumStartTime != 0 ?
              String.format(getString(R.string.pref_status_premium_since_summary),
                  CompatHelper.formatDateRange(getApplicationContext(), null, null, premiumStartTime)) :
              getString(R.string.pref_status_premium_summary);
        }

      } else {
        accountType = getString(R.string.pref_status_free_summary);
      }
      userPref.setKey(String.valueOf(account.userId));
      userPref.setTitle(account.getDisplayUsername());
      userPref.setSummary(accountType);
      userPref.setOnPreferenceClickListener(new OpenAccountInfoClickListener(this, account));
    }

    Preference upgrade = category.findPreference("Upgrade");
    if (upgrade != null) {
      // The upgrade entry stays only for free accounts with no premium purchase pending; otherwise
      // it is removed from the category.
      if (account.getPrivilege() == PrivilegeLevel.NORMAL.getValue() && !account.isPremiumPending()) {
        upgrade.setOnPreferenceClickListener(new UpgradeClickListener(this, account));
      } else {
        category.removePreference(upgrade);
      }
    }
  }

  @Override
  protected void onNewIntent(Intent t) {
    super.onNewIntent(t);
    // Applies the screen request from an intent delivered to the already running instance.
    openRequestedScreen(t);
  }

  private void openRequestedScreen(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras == null) {
      return;
    }

    String screen = extras.getString("screen");
    if (screen != null) {
      // Only "accountInfo" is recognised. It simulates a click on the root screen's first item
      // (position 0), and any exception is swallowed so the screen stays as it is.
      if (screen.equals("accountInfo")) {
        PreferenceScreen ps = getPreferenceScreen();
        if (ps != null) {
          try {
            ps.onItemClick(null, null, 0, 0);
          } catch (Exception e) {

          }
        }
      }
    }
  }

    /**
     * Runs the digest update from the superclass and reports the result back to the activity it
     * keeps a reference to.
     */
    static class EmailDigestAsyncTask extends EmailDigestTask
    {


        public EmailDigestAsyncTask(
                EvernotePreferenceActivity evernotepreferenceactivity,
                Context context,
                AccountInfo accountinfo)
        {
            super(context, accountinfo);
            activity = evernotepreferenceactivity;
        }

        @Override
        protected void onPostExecute(Boolean boolean1)
        {
            // Only an explicit true counts as success and sets the checkbox to the superclass's
            // sendDaily value. A null or false result leaves the checkbox as it is and shows a
            // retry toast.
            if (boolean1 != null && boolean1)
            {
                CheckBoxPreference checkboxpreference = (CheckBoxPreference)activity.findPreference("reminder_email_digest_setting");
                checkboxpreference.setChecked(sendDaily);
            } else
            {
                Toast.makeText(activity, R.string.please_try_again_later, Toast.LENGTH_SHORT).show();
            }
            // Clears the task reference and dismisses the progress dialog on both success and
            // failure.
            activity.emailDigestTask = null;
            if (activity.progressDialog != null)
            {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
        }

        final EvernotePreferenceActivity activity;
    }
}
