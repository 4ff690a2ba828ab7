/*
 * Exercises registration, password reset and two-step sign-in on the landing screen. Requests the
 * screen sends to EvernoteService are answered only when runServices drains Robolectric's
 * started-service queue. page selects a pager page and returns its fragment. LocalService is kept
 * in a field so tests can make it ask for a captcha or a second factor, and can read back the
 * captcha and the password resets it received. start builds the activity and answers its start-up
 * requests; one test calls it again after destroying the first activity. tearDown removes all
 * accounts and stops the service.
 */
package com.evernote.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.edam.local.LocalService;
import com.evernote.ui.helper.SyncStateManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, password reset and two-step sign-in on the landing screen, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class LandingFlowsTest {
  private EvernoteService service;
  private ActivityController<LandingActivity> controller;
  private LandingActivity activity;
  private ToggleViewPager pager;
  private LocalService local;

  @Before
  public void setUp() throws Exception {
    local = LocalService.start(0);
    local.register("alice", "alice@example.com", "secret");
    service = Robolectric.setupService(EvernoteService.class);
    SyncStateManager.getInstance().setAccount(null); // a fresh process: the bootstrap info names this run's service
    start();
  }

  private void start() throws Exception {
    controller = Robolectric.buildActivity(LandingActivity.class).setup();
    activity = controller.get();
    runServices();
    pager = (ToggleViewPager) activity.findViewById(R.id.landing_activity);
  }

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  /** Hands the service requests the screen made to EvernoteService and delivers its results. */
  private void runServices() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      TestAccounts.handle(service, i);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * The generic return type lets a caller assign the result to the expected fragment class without
   * a cast; a wrong type fails at that assignment with a ClassCastException. The tests use page 1
   * for registration and page 2 for login.
   */
  private <T> T page(int position) {
    pager.setCurrentItem(position);
    shadowOf(Looper.getMainLooper()).idle();
    @SuppressWarnings("unchecked")
    T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    return fragment;
  }

  private void assertShown(String message) {
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // String.valueOf turns a missing message into "null" for the comparison instead of throwing.
    assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
  }

  private String again(int message) {
    // Builds the expected error text: the message, a space, then the please try again text.
    return activity.getString(message) + " " + activity.getString(R.string.please_try_again);
  }

  @Test
  public void registeringWithAWrongEmailShowsInvalidEmail() throws Exception {
    register("bob-at-example", "bob", "secret1");
    assertShown(again(R.string.invalid_email));
  }

  @Test
  public void resetWithAnEmptyFieldShowsInvalidUsernameOrEmail() throws Exception {
    // Showing the reset tag opens the reset password dialog fragment. The idle commits the
    // fragment transaction before the fragment is looked up.
    activity.showMessage("RESET_FRAGMENT_TAG");
    shadowOf(Looper.getMainLooper()).idle();
    ResetPasswordFragment reset = (ResetPasswordFragment) activity.getSupportFragmentManager().findFragmentByTag("RESET_FRAGMENT_TAG");
    android.app.Dialog dialog = reset.getDialog();
    // Submits while the username or email field is still empty.
    dialog.findViewById(R.id.submit).performClick();
    assertShown(again(R.string.invalid_username_or_email));
  }

  /** Fills the registration form as a user does, lets the fields' checks run and taps register; the service answers. */
  private void register(String email, String username, String password) throws Exception {
    RegistrationFragment<?> register = page(1);
    // The button is enabled only once start has answered the start-up requests.
    assertTrue("register is enabled once the service answered", register.registerButton.isEnabled());
    register.emailInput.setText(email);
    register.usernameInput.setText(username);
    register.passwordInput.setText(password);
    // typing disables the button while the fields are checked, a second later; the service checks the username
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // Answers the username check that the typing set off, before the button is checked again.
    runServices();
    assertTrue("register is enabled once the checks passed", register.registerButton.isEnabled());
    register.registerButton.performClick();
    runServices();
  }

  @Test
  public void registeringANewAccountSignsInWithIt() throws Exception {
    register("bob@example.com", "bob", "secret1");
    assertEquals("bob", AccountManager2.getInstance().getActiveAccount().getUsername());
  }

  @Test
  public void aRegistrationTheServiceRefusesLeavesNoPasswordOnTheDevice() throws Exception {
    register("alice@example.com", "bob", "secret1"); // the email has an account already
    assertFalse(AccountManager2.getInstance().hasActiveAccount());
    // A refused registration must leave neither an active account nor the password in REG_PREF.
    assertFalse(activity.getSharedPreferences("REG_PREF", Context.MODE_PRIVATE).getAll().containsValue("secret1"));
  }

  @Test
  public void anEmailTypedForRegistrationStaysWhenTheUserComesBack() throws Exception {
    controller.pause().stop().destroy();
    // A Google account is added to the device before start, so the new registration page can offer
    // its name as the email.
    shadowOf(AccountManager.get(activity)).addAccount(new Account("carol@example.com", "com.google"));
    start(); // the device's account is offered as the email
    RegistrationFragment<?> register = page(1);
    assertEquals("carol@example.com", register.emailInput.getText().toString());
    register.emailInput.setText("bob@example.com");
    // Pausing and resuming must keep the typed email rather than bringing back the device account.
    controller.pause().resume();
    assertEquals("bob@example.com", register.emailInput.getText().toString());
  }

  @Test
  public void registeringWhenTheServiceAsksForACaptchaShowsItAndTakesTheAnswer() throws Exception {
    // Registration is answered with a captcha request, so no account is made and the captcha
    // dialog appears instead.
    local.requireCaptcha();
    register("bob@example.com", "bob", "secret1");
    assertFalse(AccountManager2.getInstance().hasActiveAccount());
    CaptchaFragment<?> step = (CaptchaFragment<?>) activity.getSupportFragmentManager().findFragmentByTag("CAPTCHA_FRAGMENT_TAG");
    android.app.Dialog dialog = step.getDialog();
    ImageView captcha = (ImageView) dialog.findViewById(R.id.captcha);
    assertEquals(View.VISIBLE, captcha.getVisibility());
    // A drawable with an intrinsic width of 100 shows that an image was set on the captcha view.
    assertEquals(100, captcha.getDrawable().getIntrinsicWidth());

    ((EditText) dialog.findViewById(R.id.edit_captcha)).setText(local.lastCaptcha());
    dialog.findViewById(R.id.confirm).performClick();
    runServices();
    assertEquals("bob", AccountManager2.getInstance().getActiveAccount().getUsername());
  }

  @Test
  public void resetForAKnownUserReachesTheServiceAndIsConfirmed() throws Exception {
    activity.showMessage("RESET_FRAGMENT_TAG");
    shadowOf(Looper.getMainLooper()).idle();
    ResetPasswordFragment reset = (ResetPasswordFragment) activity.getSupportFragmentManager().findFragmentByTag("RESET_FRAGMENT_TAG");
    ((EditText) reset.getDialog().findViewById(R.id.username_or_email)).setText("alice");
    reset.getDialog().findViewById(R.id.submit).performClick();
    runServices();
    // Exactly one reset request, for alice, must have reached the service.
    assertEquals(Arrays.asList("alice"), local.passwordResets());
    assertEquals(activity.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void enterInTheResetFieldSendsOneReset() throws Exception {
    activity.showMessage("RESET_FRAGMENT_TAG");
    shadowOf(Looper.getMainLooper()).idle();
    ResetPasswordFragment reset = (ResetPasswordFragment) activity.getSupportFragmentManager().findFragmentByTag("RESET_FRAGMENT_TAG");
    EditText field = (EditText) reset.getDialog().findViewById(R.id.username_or_email);
    field.setText("alice");
    // A full Enter down-and-up pair is sent. The single expected reset checks that the two key
    // events do not each submit.
    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    runServices();
    assertEquals(Arrays.asList("alice"), local.passwordResets());
  }

  /** Types the code into the two-step dialog and presses continue; the service answers. */
  private void enterCode(String code) throws Exception {
    // The two-step dialog must already be showing from an earlier sign-in, or the lookup returns
    // null.
    TwoFactorFragment twoStep = (TwoFactorFragment) activity.getSupportFragmentManager().findFragmentByTag("TWO_FACTOR_FRAGMENT_TAG");
    AlertDialog dialog = (AlertDialog) twoStep.getDialog();
    ((EditText) dialog.findViewById(R.id.code)).setText(code);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    runServices();
  }

  @Test
  public void twoStepSignInAsksForTheCode() throws Exception {
    // From now on, alice must give code 123456 after her password.
    local.requireSecondFactor("alice", "123456");
    LoginFragment<?> login = page(2);
    login.usernameField.setText("alice");
    login.passwordField.setText("secret");
    assertTrue(login.signInButton.isEnabled());
    login.signInButton.performClick();
    runServices();
    // The password was accepted, but no account exists until the code is entered.
    assertFalse(AccountManager2.getInstance().hasActiveAccount());

    // An empty code gets the blank code message and a wrong code the invalid code message. Only
    // the right code signs alice in.
    enterCode("");
    assertShown(activity.getString(R.string.two_factor_blank_security_code));
    enterCode("654321");
    assertShown(activity.getString(R.string.two_factor_invalid_code_text));
    assertFalse(AccountManager2.getInstance().hasActiveAccount());
    enterCode("123456");
    assertEquals("alice", AccountManager2.getInstance().getActiveAccount().getUsername());
  }
}
