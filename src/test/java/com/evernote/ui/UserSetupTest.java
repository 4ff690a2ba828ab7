/*
 * Tests UserSetupActivity for an account that has a one-click set-password URL. setUp starts a
 * LocalService with one registered user and signs in through EvernoteService with the bootstrap
 * and login intents. It then gives the active account a set-password URL on that local service and
 * an email before building the screen. The submit helper types a name and password, presses done,
 * and returns the first started SETUP_USER intent, or null. The tests cover the prefilled email, a
 * short password refused with a toast, a valid submission handled by the service, and the screen
 * closing when there is no account.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.edam.local.LocalService;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A one-click account sets its name and password on the user setup screen. */
@RunWith(RobolectricTestRunner.class)
public class UserSetupTest {
  /**
   * The service that handled the login intents; the set-password test also hands it the SETUP_USER
   * request.
   */
  private EvernoteService service;
  /**
   * Built only after the account is prepared, so the screen reads the email and URL set here.
   */
  private UserSetupActivity setup;

  @Before
  public void setUp() throws Exception {
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    service = Robolectric.setupService(EvernoteService.class);
    TestAccounts.handle(service, new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
    TestAccounts.handle(service, new Intent("com.evernote.action.LOG_IN").putExtra("username", "alice").putExtra("password", "secret"));
    AccountInfo account = AccountManager2.getInstance().getActiveAccount();
    // Giving the account a set-password URL is what makes it a one-click account for the screen.
    account.setOneClickSetPasswordUrl(LocalService.baseUrl() + "/SetPassword.action?t=1");
    account.setEmail("alice@example.com");
    setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  private Intent submit(String name, String password) {
    ((EditText) setup.findViewById(R.id.name)).setText(name);
    ((EditText) setup.findViewById(R.id.password)).setText(password);
    setup.doneButtonContainer.findViewById(R.id.done_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Drains every started service. Intents that do not match are dropped, and the null from the
    // shadow ends the loop, so refused input returns null.
    for (Intent i; (i = shadowOf(setup).getNextStartedService()) != null; ) {
      if ("com.evernote.action.SETUP_USER".equals(i.getAction())) return i;
    }
    return null;
  }

  @Test
  public void shortPasswordIsRefusedWithTheCodesMessage() {
    assertEquals("alice@example.com", ((EditText) setup.findViewById(R.id.email)).getText().toString());
    // A three-character password is refused, so no SETUP_USER intent is started.
    assertNull(submit("Alice", "abc"));
    // The expected toast is the resource text with its SYMBOLS_NUMBER placeholder replaced by 6.
    assertEquals(setup.getString(R.string.password_cant_be_lowear_than).replace("SYMBOLS_NUMBER", "6"),
        ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void passwordIsSetOnTheServiceAndTheScreenCloses() throws Exception {
    Intent request = submit("Alice Smith", "secret2");
    assertEquals("alice@example.com", request.getStringExtra("email"));
    // The request runs on the same service that signed in. The looper is then drained so the
    // screen's reaction on the main thread runs before the checks.
    TestAccounts.handle(service, request);
    shadowOf(Looper.getMainLooper()).idle();
    AccountInfo account = AccountManager2.getInstance().getActiveAccount();
    assertTrue(setup.isFinishing());
    assertEquals("Alice Smith", account.getDisplayUsername());
    // Once the password is set, the account no longer carries the one-click URL.
    assertNull(account.getOneClickSetPasswordUrl());
  }

  @Test
  public void withoutAnAccountTheScreenClosesWithItsMessage() {
    // Removes the account setUp created, so the new screen finds no active account.
    AccountManager2.getInstance().removeAllAccounts();
    UserSetupActivity alone = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
    assertTrue(alone.isFinishing());
    assertEquals(alone.getString(R.string.active_account_not_found), ShadowToast.getTextOfLatestToast());
  }
}
