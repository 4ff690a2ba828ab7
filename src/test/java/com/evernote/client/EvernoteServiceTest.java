/*
 * Signs in and out through EvernoteService by handing intents straight to onHandleIntent, with
 * LocalService holding one registered user. Bootstrap info is fetched in setUp because every login
 * request comes after it. Results are read back from the broadcasts the application recorded and
 * from AccountManager2's state.
 */
package com.evernote.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evernote.R;
import com.evernote.edam.local.LocalService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in and sign-out through EvernoteService against the stand-in service on this machine. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteServiceTest {
  private EvernoteService service;

  @Before
  public void setUp() throws Exception {
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    service = Robolectric.setupService(EvernoteService.class);
    service.onHandleIntent(new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
  }

  @After
  public void tearDown() {
    LocalService.stop();
  }

  /** Sends LOG_IN and returns the LOGIN_RESULT broadcast. */
  private Intent logIn(String username, String password) {
    service.onHandleIntent(new Intent("com.evernote.action.LOG_IN")
        .putExtra("username", username).putExtra("password", password));
    // Every broadcast since the test began is kept, so the loop takes the last LOGIN_RESULT, the
    // one from this login; it returns null if none was sent.
    List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
    Intent result = null;
    for (Intent i : sent) {
      result = "com.evernote.action.LOGIN_RESULT".equals(i.getAction()) ? i : result;
    }
    return result;
  }

  @Test
  public void signInThenSignOut() {
    // Status 1 marks success here; the default of -1 would show the extra was missing.
    assertEquals(1, logIn("alice", "secret").getIntExtra("status", -1));
    AccountInfo account = AccountManager2.getInstance().getActiveAccount();
    assertEquals("alice", account.getUsername());
    assertEquals(true, AccountManager2.getInstance().isActiveAccountReady());

    // LOG_OUT removes the account entirely, not only its active state.
    service.onHandleIntent(new Intent("com.evernote.action.LOG_OUT"));
    assertNull(AccountManager2.getInstance().getActiveAccount());
    assertEquals(0, AccountManager2.getInstance().getAccountCount());
  }

  @Test
  public void badCredentialsGiveTheirOwnMessageAndNoAccount() {
    // A wrong password and an unknown username each give status 0 with their own message string,
    // and neither leaves an active account.
    Intent wrongPassword = logIn("alice", "nope");
    assertEquals(0, wrongPassword.getIntExtra("status", -1));
    assertEquals(service.getString(R.string.invalid_password), wrongPassword.getStringExtra("error"));
    assertEquals(service.getString(R.string.invalid_username), logIn("bob", "secret").getStringExtra("error"));
    assertFalse(AccountManager2.getInstance().hasActiveAccount());
  }
}
