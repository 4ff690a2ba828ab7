/*
 * Signs in on the login page of the landing screen. It checks the resulting account, the error
 * messages for an empty username and a wrong password, that a refused password is not left in
 * REG_PREF, and that an answer arriving while the screen is paused still appears on resume with a
 * forgot password button. Requests the screen sends to EvernoteService are queued by Robolectric
 * as started services and are handled only when runServices is called. setUp registers alice with
 * password secret, opens the activity, answers its start-up requests and moves the pager to page 2
 * to find the login fragment.
 */
package com.evernote.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.edam.local.LocalService;
import com.evernote.ui.helper.SyncStateManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Signing in on the landing screen against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {
  private EvernoteService service;
  private ActivityController<LandingActivity> controller;
  private LandingActivity activity;
  private LoginFragment<?> login;

  @Before
  public void setUp() throws Exception {
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    service = Robolectric.setupService(EvernoteService.class);
    SyncStateManager.getInstance().setAccount(null); // a fresh process: the bootstrap answer comes after the pages are up
    controller = Robolectric.buildActivity(LandingActivity.class).setup();
    activity = controller.get();
    // Answers the requests made at start-up; the assertion in signIn expects the sign-in button to
    // be enabled only after this.
    runServices();
    ToggleViewPager pager = (ToggleViewPager) activity.findViewById(R.id.landing_activity);
    // The page is selected and the looper idled before the lookup, so the fragment for page 2
    // exists when it is searched for.
    pager.setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages.
    login = (LoginFragment<?>) activity.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + pager.getId() + ":2");
  }

  @After
  public void tearDown() {
    LocalService.stop();
  }

  /** Hands the service requests the screen made to EvernoteService and delivers its results. */
  private void runServices() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Drains the started-service queue one intent at a time. Idling after each intent delivers its
    // result, and any request that result triggers is handled by the same loop.
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      TestAccounts.handle(service, i);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private void signIn(String username, String password) throws Exception {
    login.usernameField.setText(username);
    login.passwordField.setText(password);
    assertTrue("sign-in is enabled once the service answered", login.signInButton.isEnabled());
    login.signInButton.performClick();
    runServices();
  }

  private void assertShown(String message) {
    shadowOf(Looper.getMainLooper()).idle();
    // The latest alert dialog must be showing and its message must match exactly.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals(message, shadowOf(dialog).getMessage().toString());
  }

  @Test
  public void rightPasswordSignsIn() throws Exception {
    signIn("alice", "secret");
    assertEquals("alice", AccountManager2.getInstance().getActiveAccount().getUsername());
  }

  @Test
  public void emptyUsernameShowsInvalidUsername() throws Exception {
    signIn("", "secret");
    // The expected text is the specific error, then a space, then the please try again text.
    assertShown(activity.getString(R.string.invalid_username) + " " + activity.getString(R.string.please_try_again));
    assertFalse(AccountManager2.getInstance().hasActiveAccount());
  }

  @Test
  public void wrongPasswordShowsInvalidPassword() throws Exception {
    signIn("alice", "wrong-one");
    assertShown(activity.getString(R.string.invalid_password) + " " + activity.getString(R.string.please_try_again));
    assertFalse(AccountManager2.getInstance().hasActiveAccount());
  }

  @Test
  public void aRefusedPasswordIsNotKeptOnTheDevice() throws Exception {
    signIn("alice", "wrong-one");
    // None of the values stored in REG_PREF may equal the refused password.
    assertFalse(activity.getSharedPreferences("REG_PREF", Context.MODE_PRIVATE).getAll().containsValue("wrong-one"));
  }

  @Test
  public void wrongPasswordAnsweredWhileAwayStillOffersForgotPassword() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // no storage warning on return
    login.usernameField.setText("alice");
    login.passwordField.setText("wrong-one");
    login.signInButton.performClick();
    controller.pause(); // the user leaves the app before the service answers
    // The requests are answered while the screen is paused, so the result arrives before it is
    // back in front; resume must then show it.
    runServices();
    controller.resume();
    assertShown(activity.getString(R.string.invalid_password) + " " + activity.getString(R.string.please_try_again));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Beyond the message, the neutral button must carry the forgot password label.
    assertEquals(activity.getString(R.string.forgot_password), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
  }
}
