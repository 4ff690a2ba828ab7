/*
 * Hosts the sync settings screen for the active account, and closes at once with a toast if no
 * account is active. Each onResume re-reads sync status, progress and the system sync switches
 * into the preference rows, and saves the live auto-sync state when the stored copy differs. The
 * same change listener is attached to the account preferences and the shared preferences while
 * resumed, and detached in onPause. Country data loads on a background thread, and on stop a
 * changed country name is saved through CountryUtils.
 */
package com.evernote.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.pinlock.LockablePreferenceActivity;
import com.evernote.util.CountryUtils;
import com.evernote.util.ossupport.SyncScheduler;

import java.text.Collator;

public class SyncPreferenceActivity
extends LockablePreferenceActivity
{
  static final org.a.a.m logger = LoggerFactory.getLogger(SyncPreferenceActivity.class.getSimpleName());
  private CheckBoxPreference autoSyncPref;
  boolean destroyed;
  String[] entries;
  String[] entryValues;
  ListPreference countryPref;
  private AccountInfo account;
  private SharedPreferences preferences;
  private Preference syncIntervalPref;
  private Preference syncStatusPref;
  private final String syncStatusKey = "sync_status";
  private Collator collator = Collator.getInstance();
  String originalName;
  String currentName;
  /**
   * onResume registers this one instance and onPause unregisters it, so both calls must receive
   * the same object for removal to match.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SyncPreferenceChangeListener(this);

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    addPreferencesFromResource(R.xml.sync_preferences);
    this.account = AccountManager2.getInstance().getActiveAccount();
    // Returning here leaves every preference field unset, so no later setup runs without an
    // account.
    if (this.account == null)
    {
      Toast.makeText(getApplicationContext(), R.string.active_account_not_found, Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    this.syncStatusPref = findPreference("sync_status");
    this.autoSyncPref = ((CheckBoxPreference)findPreference("auto_sync"));
    this.syncIntervalPref = findPreference("sync_interval");
    this.countryPref = ((ListPreference)findPreference("CountryUserConfirmed"));
    // The summary shows a loading text while the thread started by startSyncRefresh fetches
    // country data.
    this.countryPref.setSummary(R.string.loading);
    this.preferences = PrefUtils.getPrefs(getApplicationContext());
    this.collator = Collator.getInstance();
    startSyncRefresh();
  }

  private void startSyncRefresh()
  {
    new CountryLoaderThread(this).start();
  }

  final void updateSyncPreferences()
  {
    String statusMessage = AccountManager2.getInstance().getActiveAccount().getSyncStatusMsg();
    int i = AccountManager2.getInstance().getActiveAccount().getSyncStatusProgress();
    if (statusMessage != null)
    {
      // Progress values -1 and -2 show the bare message; any other value is appended as a
      // percentage, e.g. "Syncing" with 40 becomes "Syncing [40%]".
      if ((i != -1) && (i != -2))
        this.syncStatusPref.setSummary(statusMessage + " [" + i + "%]");
      else
        this.syncStatusPref.setSummary(statusMessage);
    }
    SyncScheduler.initialize();
    getApplicationContext();
    boolean masterSyncEnabled = SyncScheduler.isMasterSyncEnabled();
    SyncScheduler.initialize();
    boolean autoSyncEnabled = SyncScheduler.isAutoSyncEnabled(getApplicationContext());
    SyncScheduler.initialize();
    boolean autoSyncSaved = SyncScheduler.isAutoSyncSaved(getApplicationContext());
    // Auto sync can be toggled only when the system-wide master sync is on; the interval row
    // follows the live auto-sync state.
    if (masterSyncEnabled)
    {
      this.autoSyncPref.setEnabled(true);
      this.syncIntervalPref.setEnabled(autoSyncEnabled);
      this.autoSyncPref.setChecked(autoSyncEnabled);
      this.autoSyncPref.setSummary(R.string.sync_notes);
      // Writes the live value into "auto_sync" so the stored preference matches what the system
      // reports.
      if (autoSyncSaved != autoSyncEnabled)
        PrefUtils.applyEdits(PrefUtils.getPrefs(getApplicationContext()).edit().putBoolean("auto_sync", autoSyncEnabled));
    }
    else
    {
      this.autoSyncPref.setEnabled(false);
      this.autoSyncPref.setSummary(R.string.master_sync_disabled);
      this.syncIntervalPref.setEnabled(false);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    AccountManager2.getInstance().getActiveAccount().addPrefsListener(this.prefChangeListener);
    // Both listeners are added before updateSyncPreferences runs, so changes made during or after
    // the refresh reach the screen.
    PrefUtils.getPrefs(this).registerOnSharedPreferenceChangeListener(this.prefChangeListener);
    updateSyncPreferences();
  }

  @Override
  protected void onPause()
  {
    AccountManager2.getInstance().getActiveAccount().removePrefsListener(this.prefChangeListener);
    PrefUtils.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this.prefChangeListener);
    super.onPause();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    // The flag is set only when the activity is finishing, not on a plain stop; onDestroy sets it
    // in every case.
    if (isFinishing())
      this.destroyed = true;
    // The country is saved only when both names are known and differ ignoring case; "us" against
    // "US" saves nothing.
    if ((this.originalName != null) && (this.currentName != null) && (!this.originalName.equalsIgnoreCase(this.currentName)))
      CountryUtils.setUserConfirmedCountry(this, this.currentName);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.destroyed = true;
  }
}
