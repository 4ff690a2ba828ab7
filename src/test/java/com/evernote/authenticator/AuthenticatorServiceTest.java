/*
 * Drives AuthenticatorService through its binder interface, the way the platform's account
 * settings would. EvernoteService and LocalService supply a real sign-in partway through. The test
 * first settles the app's start-up threads, then asks the authenticator to add an account while
 * none exists. It then signs in by handing bootstrap and login requests straight to
 * EvernoteService, asks to add an account again, and finally asks whether the system account may
 * be removed. Every answer lands in the shared result field through the response stub, so each
 * check reads the bundle left by the call just before it.
 */
package com.evernote.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.edam.local.LocalService;
import com.evernote.provider.EvernoteProvider;
import com.evernote.ui.landing.LandingActivity;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Adding an account from the system's account settings, then removing it there, through AuthenticatorService. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Holds the last bundle passed to the response stub's onResult; each authenticator call
   * overwrites it, so it must be read before the next call.
   */
  private Bundle result;
  private EvernoteService service;

  @After
  public void tearDown() {
    LocalService.stop();
  }

  /** Binds the authenticator as the system's AccountManager does. */
  private IAccountAuthenticator bind() {
    // The permission is granted before the service is created, as the platform's AccountManager
    // holds it when it binds.
    shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
    return IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(AuthenticatorService.class)
        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
  }

  private final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
    // The refusal checked later arrives here as KEY_ERROR_CODE inside the bundle, so the tests can
    // leave onError empty.
    @Override public void onResult(Bundle value) { result = value; }
    @Override public void onRequestContinued() {}
    @Override public void onError(int code, String message) {}
  };

  /**
   * Cuts short the pauses of the app's start-up threads, as the seconds before a user signs in do,
   * so that their count update runs before the account exists and not while it is being removed.
   */
  private static void finishAppStart() throws InterruptedException {
    // Any thread whose stack holds an AppStartRunnable frame is interrupted and joined in 100 ms
    // steps until it dies; this relies on interrupt cutting its wait short, and the loop simply
    // interrupts again if one interrupt is absorbed.
    for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
      for (StackTraceElement frame : thread.getValue()) {
        if (frame.getClassName().equals("com.evernote.AppStartRunnable")) {
          while (thread.getKey().isAlive()) {
            thread.getKey().interrupt();
            thread.getKey().join(100);
          }
        }
      }
    }
  }

  /** Hands a request to EvernoteService as its worker thread does. */
  private void run(Intent request) throws Exception {
    TestAccounts.handle(service, request);
  }

  @Test
  public void accountAddedThroughTheAuthenticatorIsRemovedWithItsData() throws Exception {
    // Done before anything else, so no start-up thread is still waiting when the sign-in below
    // creates the account.
    finishAppStart();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // EvernoteProvider is registered under the authority the app's code queries, so the account's
    // data has a provider to go through.
    Robolectric.setupContentProvider(EvernoteProvider.class, "com.evernote.evernoteprovider");
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    service = Robolectric.setupService(EvernoteService.class);
    IAccountAuthenticator authenticator = bind();
    // With no account yet, addAccount answers with an intent to LandingActivity for the user to
    // sign in, and with no error code.
    authenticator.addAccount(response, "com.evernote", null, null, null);
    Intent landing = result.getParcelable(AccountManager.KEY_INTENT);
    assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
    assertFalse(result.containsKey(AccountManager.KEY_ERROR_CODE));

    // Bootstrap info is fetched before LOG_IN, the same order the other sign-in tests use.
    run(new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
    run(new Intent("com.evernote.action.LOG_IN")
        .putExtra("username", "alice").putExtra("password", "secret"));
    AccountManager system = AccountManager.get(app);
    assertEquals("alice", system.getAccountsByType("com.evernote")[0].name);
    // The signed-in account's database path is kept now, so its deletion can be checked after
    // removal.
    File db = new File(AccountManager2.getInstance().getActiveAccount().getDbHelper().getWritableDatabase().getPath());
    assertTrue(db.exists());
    // A second add while an account exists is refused: the bundle holds error code 6 and offers no
    // intent.
    authenticator.addAccount(response, "com.evernote", null, null, null);
    assertEquals(6, result.getInt(AccountManager.KEY_ERROR_CODE));
    assertFalse(result.containsKey(AccountManager.KEY_INTENT));

    authenticator.getAccountRemovalAllowed(response, system.getAccountsByType("com.evernote")[0]);
    assertTrue(result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
    // getAccountRemovalAllowed starts services on the app; the started-service queue is drained up
    // to the LOG_OUT request, and any request before it is skipped.
    Intent logOut = shadowOf(app).getNextStartedService();
    while (!"com.evernote.action.LOG_OUT".equals(logOut.getAction())) {
      logOut = shadowOf(app).getNextStartedService();
    }
    // Running LOG_OUT by hand completes the removal: afterwards the system account,
    // AccountManager2's list and the database file are all gone.
    run(logOut);
    assertEquals(0, system.getAccountsByType("com.evernote").length);
    assertEquals(0, AccountManager2.getInstance().getAccountCount());
    assertFalse(db.exists());
  }
}
