/*
 * Opens the settings activity for a signed-in account and follows its entries into the account
 * info, note composer and security screens. It also checks that the reminder email digest setting
 * survives a round trip through the service, and that screens left paused or stopped catch up with
 * account changes once shown again. Entries are tapped through tap; each started screen is then
 * built from the intent that tap returns. tearDown removes all accounts and stops LocalService,
 * which one test starts, so no state carries into the next test.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.evernote.PrefUtils;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.edam.local.LocalService;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.note.composer.TestAccounts;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen and the account, security and note composer screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  /** Taps the entry with this key and returns the activity the tap started. */
  private static Intent tap(PreferenceActivity activity, String key) {
    // Clicks every row whose key matches, by its position in the flattened root adapter, which
    // runs the preference's click handling as a user tap would. getNextStartedActivity also takes
    // the intent off the queue, and it returns null when the tap started nothing, as with the
    // composer checkbox.
    PreferenceScreen screen = activity.getPreferenceScreen();
    ListAdapter items = screen.getRootAdapter();
    for (int i = 0; i < items.getCount(); i++) {
      if (key.equals(((Preference) items.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
    }
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void freeAccountOpensAccountInfoAndComposerOptions() {
    TestAccounts.signIn();
    EvernotePreferenceActivity settings = Robolectric.setupActivity(EvernotePreferenceActivity.class);
    // A free account gets no offline notebooks entry but does get the upgrade entry.
    assertNull(settings.findPreference("OfflineNotebooks"));
    assertNotNull(settings.findPreference("Upgrade"));

    Intent info = tap(settings, "1");
    assertEquals(AccountInfoPreferenceActivity.class.getName(), info.getComponent().getClassName());
    PreferenceActivity account = Robolectric.buildActivity(AccountInfoPreferenceActivity.class, info).setup().get();
    // The summary starts with the username followed by a space, so only its first word is
    // compared.
    assertEquals(AccountManager2.getInstance().getActiveAccount().getUsername(),
        account.findPreference("Account").getSummary().toString().split(" ")[0]);

    Intent composer = tap(settings, "otherOptionsScreen");
    PreferenceActivity options = Robolectric.buildActivity(NoteComposerPreferenceActivity.class, composer).setup().get();
    assertTrue(options.findPreference("GpsUseEnabled").isEnabled());
    tap(options, "GpsUseEnabled");   // the option switches on and is kept
    // The read defaults to false here, so a true value proves that the tap saved the option.
    assertTrue(PrefUtils.getPrefs(options).getBoolean("GpsUseEnabled", false));
  }

  @Test
  public void premiumAccountOpensSecurityWhichAsksForANewPin() {
    TestAccounts.signIn();
    // The privilege is raised before the settings screen is built, so the screen is created for a
    // premium account.
    AccountManager2.getInstance().getActiveAccount().setPrivilege(PrivilegeLevel.PREMIUM.getValue());
    EvernotePreferenceActivity settings = Robolectric.setupActivity(EvernotePreferenceActivity.class);
    assertNull(settings.findPreference("offline_nb"));

    Intent security = tap(settings, "PIN_SETTING");
    assertEquals(SecurityPreferenceActivity.class.getName(), security.getComponent().getClassName());
    SecurityPreferenceActivity screen = Robolectric.buildActivity(SecurityPreferenceActivity.class, security).setup().get();
    // The security screen starts the PIN lock activity during its own setup, without any tap. The
    // MODE extra must be 2, and the 0 default makes a missing extra fail.
    Intent pin = shadowOf(screen).getNextStartedActivity();
    assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
    assertEquals(2, pin.getIntExtra("MODE", 0));
  }

  @Test
  public void reminderEmailDigestTurnedOnIsStillOnAtTheNextVisit() throws Exception {
    TestAccounts.signIn();
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    EvernoteService service = Robolectric.setupService(EvernoteService.class);
    // Bootstrap info is fetched first and the login comes second, so the account is signed in
    // through the service.
    TestAccounts.handle(service, new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"),
        new Intent("com.evernote.action.LOG_IN").putExtra("username", "alice").putExtra("password", "secret"));
    EvernotePreferenceActivity settings = Robolectric.setupActivity(EvernotePreferenceActivity.class);
    CheckBoxPreference digest = (CheckBoxPreference) settings.findPreference("reminder_email_digest_setting");
    // The box starts enabled and unchecked, so the tap below turns it on.
    assertTrue(digest.isEnabled() && !digest.isChecked());
    tap(settings, "reminder_email_digest_setting");
    // emailDigestTask stays non-null while the change is being sent. Each of up to 100 rounds
    // sleeps 50 ms of real time and advances the looper by 50 ms until it clears.
    for (int i = 0; i < 100 && settings.emailDigestTask != null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // A second, freshly built settings activity reads the value again. A checked box there shows
    // the value was kept, not merely toggled in the first screen's UI.
    EvernotePreferenceActivity again = Robolectric.setupActivity(EvernotePreferenceActivity.class);
    assertTrue(((CheckBoxPreference) again.findPreference("reminder_email_digest_setting")).isChecked());
  }

  @Test
  public void settingsLeftStopFollowingTheDigestAndShowItOnReturn() {
    TestAccounts.signIn();
    ActivityController<EvernotePreferenceActivity> settings = Robolectric.buildActivity(EvernotePreferenceActivity.class).setup();
    CheckBoxPreference digest = (CheckBoxPreference) settings.get().findPreference("reminder_email_digest_setting");
    // Paused and stopped before the account changes, so the screen is away when the new value
    // arrives.
    settings.pause().stop();
    AccountManager2.getInstance().getActiveAccount().setDailyReminderEmail(true);   // a sync brings the setting
    shadowOf(Looper.getMainLooper()).idle();
    // After the idle has run any posted work, the box is still unchecked, so the stopped screen
    // did not follow the change. Restart and resume must then pick it up.
    assertFalse(digest.isChecked());
    settings.restart().resume();
    assertTrue(digest.isChecked());
  }

  @Test
  public void accountInfoLeftStopsFollowingTheAccountAndShowsItOnReturn() {
    TestAccounts.signIn();
    AccountInfo user = AccountManager2.getInstance().getActiveAccount();
    ActivityController<AccountInfoPreferenceActivity> info = Robolectric.buildActivity(AccountInfoPreferenceActivity.class,
        new Intent().putExtra("SKIP_USER_REFRESH", true)).setup();
    Preference account = info.get().findPreference("Account");
    info.pause();
    user.setUsername("renamed");
    user.setLastUserRefreshTime(System.currentTimeMillis());
    shadowOf(Looper.getMainLooper()).idle();
    // The summary still starts with the username from signIn while the screen is paused. Resume
    // has to show the renamed one.
    assertTrue(account.getSummary().toString().startsWith("tester "));
    info.resume();
    assertTrue(account.getSummary().toString().startsWith("renamed "));
  }
}
