/*
 * Checks the sync settings activity against SyncScheduler and the system master sync switch.
 * Unchecking auto sync must be saved where SyncScheduler reads it, the auto sync checkbox must
 * become enabled when master sync was turned on while the screen was paused, and a sync status set
 * while paused must appear on resume. Each test adds account 1 first, and tearDown removes all
 * accounts.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.util.ossupport.SyncScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Turning auto sync off on the sync settings screen is saved where SyncScheduler reads it. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingsTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void autoSyncCheckboxIsStoredForTheScheduler() {
    Context app = RuntimeEnvironment.getApplication();
    AccountManager2.getInstance().addAccount(new AccountInfo(app, 1));
    // With master sync on, auto sync starts out enabled, so the click below turns a true value
    // false.
    ContentResolver.setMasterSyncAutomatically(true);
    SyncPreferenceActivity activity = Robolectric.setupActivity(SyncPreferenceActivity.class);
    assertTrue(SyncScheduler.isAutoSyncEnabled(app));

    PreferenceScreen screen = activity.getPreferenceScreen();
    android.widget.ListAdapter items = screen.getRootAdapter();
    // Clicks the auto_sync row through the root adapter, the same path a user tap takes.
    for (int i = 0; i < items.getCount(); i++) {
      if ("auto_sync".equals(((Preference) items.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
    }

    // Both the saved flag and the effective state must read false after the click.
    assertFalse(SyncScheduler.isAutoSyncSaved(app));
    assertFalse(SyncScheduler.isAutoSyncEnabled(app));
  }

  @Test
  public void autoSyncCheckboxIsEnabledAgainWhenMasterSyncIsTurnedOn() {
    AccountManager2.getInstance().addAccount(new AccountInfo(RuntimeEnvironment.getApplication(), 1));
    // With master sync off, the checkbox starts disabled. Master sync is turned on only while the
    // screen is paused, so the screen can only notice it on resume.
    ContentResolver.setMasterSyncAutomatically(false);
    ActivityController<SyncPreferenceActivity> screen = Robolectric.buildActivity(SyncPreferenceActivity.class).setup();
    Preference autoSync = screen.get().findPreference("auto_sync");
    assertFalse(autoSync.isEnabled());

    screen.pause();
    ContentResolver.setMasterSyncAutomatically(true);
    screen.resume();
    assertTrue(autoSync.isEnabled());
  }

  @Test
  public void syncStatusReachesTheScreenAgainOnlyWhenItIsShown() {
    AccountInfo account = new AccountInfo(RuntimeEnvironment.getApplication(), 1);
    AccountManager2.getInstance().addAccount(account);
    ActivityController<SyncPreferenceActivity> screen = Robolectric.buildActivity(SyncPreferenceActivity.class).setup();
    Preference status = screen.get().findPreference("sync_status");
    screen.pause();
    // Progress 40 and message Syncing are expected to read Syncing [40%]. The summary must not
    // show that text while the screen is paused.
    account.setSyncStatusProgress(40);
    account.setSyncStatusMsg("Syncing");
    assertFalse("Syncing [40%]".equals(String.valueOf(status.getSummary())));
    screen.resume();
    assertEquals("Syncing [40%]", String.valueOf(status.getSummary()));
  }
}
