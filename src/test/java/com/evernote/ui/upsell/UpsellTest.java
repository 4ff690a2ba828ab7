/*
 * Registers a user on LocalService and logs in through EvernoteService intents, then clicks the
 * account screen's "UpsellDesktop" row by its adapter position. It follows the started intents to
 * UpsellActivity, builds that activity from the captured intent, and pumps the main looper until
 * its DesktopUpsellFragment reports sentEmail.
 */
package com.evernote.ui.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.edam.local.LocalService;
import com.evernote.ui.AccountInfoPreferenceActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The desktop upsell entry of the account screen opens the upsell, which mails the download link. */
@RunWith(RobolectricTestRunner.class)
public class UpsellTest {
  /**
   * Runs after each test, even a failed one, so no account stays active and LocalService is
   * stopped before the next test starts it again.
   */
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  @Test
  public void desktopUpsellSendsTheEmail() throws Exception {
    // The name and password must match the LOG_IN extras below, or the login has no user to match.
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    EvernoteService service = Robolectric.setupService(EvernoteService.class);
    TestAccounts.handle(service, new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
    TestAccounts.handle(service, new Intent("com.evernote.action.LOG_IN").putExtra("username", "alice").putExtra("password", "secret"));

    PreferenceActivity account = Robolectric.setupActivity(AccountInfoPreferenceActivity.class);
    PreferenceScreen screen = account.getPreferenceScreen();
    ListAdapter items = screen.getRootAdapter();
    // If no row has that key, nothing is clicked and the first intent read below is null.
    for (int i = 0; i < items.getCount(); i++) {
      if ("UpsellDesktop".equals(((Preference) items.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
    }
    Intent open = shadowOf(account).getNextStartedActivity();
    // Other activities may be started first, so each call takes the next started intent until it
    // reaches the one for UpsellActivity.
    while (!UpsellActivity.class.getName().equals(open.getComponent().getClassName())) {
      open = shadowOf(account).getNextStartedActivity();
    }

    // Building from the captured intent keeps whatever extras the click put on it.
    UpsellActivity upsell = Robolectric.buildActivity(UpsellActivity.class, open).setup().get();
    DesktopUpsellFragment fragment = (DesktopUpsellFragment) upsell.mainFragment;
    // Up to 50 rounds of 100 ms, about 5 seconds. idle() runs the tasks posted to the main looper,
    // so work that posts back there can finish; the loop stops early once sentEmail is set.
    for (int i = 0; i < 50 && !fragment.sentEmail; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(fragment.sentEmail);
    assertFalse(upsell.isFinishing());
    assertEquals(upsell.getString(R.string.upsell_mac_windows_card_title),
        ((TextView) upsell.findViewById(R.id.upsell_title)).getText().toString());
  }
}
